package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item drawn with an icon from the farm's tool icons.
 */
final class CropMenuItem extends MenuItem {
    private final int spriteIndex;

    CropMenuItem(final FarmScreen frame, final String label, final Action action, final int spriteIndex) {
        super(label, action);
        this.spriteIndex = spriteIndex;
    }

    /**
     * Draws only the icon frame, taken from the farm's static tool sheet, so every instance shares
     * one image.
     */
    public final void draw(final Graphics g, final int x, final int y) {
        FarmScreen.toolIcons.drawFrame(this.spriteIndex, x, y, 0, 3, g);
    }
}
