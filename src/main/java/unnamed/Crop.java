package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Crop {
    public String name;
    public short[] frames;
    /**
     * Index 0 is the price in xu, index 1 the price in lượng.
     */
    public short[] prices = new short[2];
    public short partCount;

    public Crop() {
    }

    /**
     * Draws part number index of this sprite from the shared sheet; index must be below
     * frames.length.
     */
    public final void drawFrame(Graphics graphics, int index, int x, int y, int anchor) {
        // frames holds indices into ItemRegistry.regions; the region then names the image to draw
        // from.
        ImageRegion region = ItemRegistry.regions[this.frames[index]];
        // Transform 0 draws the region unrotated.
        graphics.drawRegion(ItemRegistry.get(region.imageIndex).image, region.srcX, region.srcY, region.width, region.height, 0, x, y, anchor);
    }

    public short harvestYield;
    public short producePrice;
    public short growHours;
    public short ripeHours;
    public String tag;

    public byte[] pixelData;
}
