/*
 * Plain data record for one frame image: id, version, tile count, raw pixel bytes and the built
 * image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameData {
   public short id;
   public short version;
   public short tileCount;
   public byte[] pixels;
   public Image image;
}
