package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item drawn with an icon from the item panel's sprite sheet.
 */
final class CropMenuItem extends MenuItem {
    private final int spriteIndex;

    CropMenuItem(final ItemPanel frame, final String label, final Action action, final int spriteIndex) {
        super(label, action);
        this.spriteIndex = spriteIndex;
    }

    /**
     * Draws only the icon frame, taken from ItemPanel's static sheet, so every instance shares one
     * image.
     */
    public final void draw(final Graphics g, final int x, final int y) {
        ItemPanel.icons.drawFrame(this.spriteIndex, x, y, 0, 3, g);
    }
}
