/*
 * Draws a fixed rectangle of the ItemRegistry image chosen by imageIndex, untransformed, at the
 * given point and anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageRegion {
   public short layer;
   public short imageIndex;
   public short srcX;
   public short srcY;
   public byte width;
   public byte height;

   public final void draw(Graphics graphics, int x, int y, int anchor) {
      graphics.drawRegion(ItemRegistry.get(this.imageIndex).image, this.srcX, this.srcY, this.width, this.height, 0, x, y, anchor);
   }
}
