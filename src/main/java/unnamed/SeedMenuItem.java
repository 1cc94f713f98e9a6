package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item drawn with the given icon of the farm tool icons.
 */
final class SeedMenuItem extends MenuItem {
    private final int spriteIndex;

    SeedMenuItem(final FarmScreen farm, final String label, final Action action, final int spriteIndex) {
        super(label, action);
        this.spriteIndex = spriteIndex;
    }

    /**
     * Same sheet as the barn and tool items, but the frame comes from the constructor.
     */
    public final void draw(final Graphics g, final int x, final int y) {
        FarmScreen.toolIcons.drawFrame(this.spriteIndex, x, y, 0, 3, g);
    }
}
