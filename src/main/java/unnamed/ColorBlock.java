/*
 * Paints a solid rectangle: paint fills the stored position and size with color, which defaults to
 * 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorBlock extends UiComponent
{
   public int depth;
   public int level;
   private int width;
   private int height;
   public int color = 0;
   public int order;
   
   public ColorBlock()
   {
   }
   
   // the arguments are ignored; the block is placed far off screen
   public ColorBlock(int x, int y)
   {
      this.posX = 10000;
      this.posY = 10000;
   }
   
   /**
    * Only this constructor sets a size; the other two leave width and height at 0, so their blocks
    * fill nothing.
    */
   public ColorBlock(int x, int y, int width, int height)
   {
      this.posX = x;
      this.posY = y;
      this.width = width;
      this.height = height;
   }
   
   public final void paint(Graphics graphics)
   {
      graphics.setColor(color);
      graphics.fillRect(this.posX, this.posY, this.width, this.height);
   }
}
