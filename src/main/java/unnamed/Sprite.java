package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite {
    public String label;
    public short[] partIndices;
    public short[] offsets = new short[2];
    public short partCount;

    public Sprite() {
    }

    /**
     * Draws part number index of this sprite from the shared sheet; index must be below
     * partIndices.length.
     */
    public final void drawFrame(Graphics graphics, int index, int x, int y, int anchor) {
        ImageRegion imageRegion = ItemRegistry.regions[this.partIndices[index]];
        ImageRegion region = imageRegion;
        int drawAnchor = anchor;
        int drawY = y;
        int drawX = x;
        Graphics target = graphics;
        // Transform 0 draws the region unrotated.
        target.drawRegion(ItemRegistry.get(region.imageIndex).image, region.srcX, region.srcY, region.width, region.height, 0, drawX, drawY, drawAnchor);
    }

    public short width;
    public short height;
    public short originX;
    public short originY;
    public String tag;

    public byte[] pixelData;
}
