package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameData {
   public short tileWidth;
   public short tileHeight;
   public short tileCount;
   public byte[] pixels;
   public Image image;
}
