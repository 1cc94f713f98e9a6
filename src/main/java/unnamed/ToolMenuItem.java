package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item drawn with icon 10 of the farm tool icons.
 */
final class ToolMenuItem extends MenuItem {
	ToolMenuItem(final FarmScreen farm, final String label, final Action action) {
		super(label, action);
	}

	/**
	 * Always frame 10, next to the barn item's frame 11.
	 */
	public final void draw(final Graphics g, final int x, final int y) {
		FarmScreen.toolIcons.drawFrame(10, x, y, 0, 3, g);
	}
}
