/*
 * A menu entry that pairs a label with an Action. The base draw writes the label with the normal
 * font at the given point, and activate does nothing; subclasses override both.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuItem
{
	public String text;
	public Action action;
	
	public MenuItem(String text, Action action)
	{
		this.text = text;
		this.action = action;
	}

	public void activate()
	{
	}

	public void draw(Graphics g, int x, int y)
	{
		Fonts.normal.drawString(g, this.text, x, y, 2);
	}
}
