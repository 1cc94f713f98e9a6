package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class IconMenuItem extends MenuItem
{

	private final int iconIndex;

	IconMenuItem(ParkScreen screen, String label, Action action, int iconIndex)
	{
		super(label, action);
		this.iconIndex = iconIndex;
	}

	public final void draw(Graphics graphics, int x, int y)
	{
		Item item;
		// the frame and the icon are catalogue parts; a part not received yet is left out
		if ((item = ItemRegistry.getItem(0)) != null)
			item.draw(graphics, x + 2 + item.offsetX[0], y + 21 + item.offsetY[0], 0);
		item = ItemRegistry.getItem(this.iconIndex + 4);
		if (GameCanvas.menus.active && item != null)
			item.draw(graphics, x + 2 + item.offsetX[0], y + 21 + item.offsetY[0], 0);
	}
}
