package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item drawn with icon 11 of the farm tool icons.
 */
final class BarnMenuItem extends MenuItem {
    BarnMenuItem(final FarmScreen farm, final String label, final Action action) {
        super(label, action);
    }

    /**
     * Always frame 11 of the shared tool sheet, whatever the label or action.
     */
    public final void draw(final Graphics g, final int x, final int y) {
        FarmScreen.toolIcons.drawFrame(11, x, y, 0, 3, g);
    }
}
