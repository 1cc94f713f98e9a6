package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Crop {
    public String name;
    public short[] frames;
    public short[] prices = new short[2];
    public short partCount;

    public Crop() {
    }

    /**
     * Draws part number index of this sprite from the shared sheet; index must be below
     * frames.length.
     */
    public final void drawFrame(Graphics graphics, int index, int x, int y, int anchor) {
        ImageRegion imageRegion = ItemRegistry.regions[this.frames[index]];
        ImageRegion region = imageRegion;
        int drawAnchor = anchor;
        int drawY = y;
        int drawX = x;
        Graphics target = graphics;
        // Transform 0 draws the region unrotated.
        target.drawRegion(ItemRegistry.get(region.imageIndex).image, region.srcX, region.srcY, region.width, region.height, 0, drawX, drawY, drawAnchor);
    }

    public short harvestYield;
    public short producePrice;
    public short growHours;
    public short ripeHours;
    public String tag;

    public byte[] pixelData;
}
