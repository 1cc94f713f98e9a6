/*
 * Base for screen parts with an x and y position; update and paint do nothing unless a subclass
 * overrides them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class UiComponent
{
	public int posX;
	public int posY;

	public void update()
	{
	}

	public void paint(Graphics g)
	{
	}
}
