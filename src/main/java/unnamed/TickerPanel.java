/*
 * Draws a framed panel holding a row of overlapping tabs, one per slot, with a caption on the
 * cursor tab. It also holds static drawing helpers and a colour palette that other widgets use.
 * getInstance keeps one shared panel. reset sets the caption, size and slot arrays and centres the
 * panel, setText moves the cursor and scrolls so it stays in view, and setValue marks the other
 * slots. paint advances the timer of each visible slot, so a marked slot shows its colour for only
 * part of each cycle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class TickerPanel
{
   public static FrameImage arrowUpSprite;
   private static FrameImage roundSprite;
   public static FrameImage arrowSprite;
   public static TickerPanel instance;
   /**
    * Colours come in pairs of fill then border: 0 and 1 for outer frames, 2 and 3 for inner frames
    * and plain tabs, 4 and 5 for tabs holding value 2 or 3.
    */
   public static int[] palette;
   private int height;
   private int x;
   private int y;
   private int slotCount;
   public int cursor;
   private int width;
   /**
    * Width of one tab: the caption width plus 10, at least 40. Tabs start 10 pixels apart, so they
    * overlap.
    */
   private int textWidth;
   private int firstVisible = 0;
   /**
    * (width - textWidth) / 10; a 200-wide panel with a 60-wide tab gives 14.
    */
   private int visibleSlots;
   private int[] values;
   /**
    * Per-slot blink counters, which paint advances from 0 to 20 before wrapping to 0.
    */
   private int[] timers;
   private String text;
   private static int animTick;
   
   static
   {
      ResourceLoader.open("/effect.av");
      roundSprite = new FrameImage(ResourceLoader.loadImage("round"), 8, 8);
      arrowUpSprite = new FrameImage(ResourceLoader.loadImage("arrowup"), 9, 6);
      arrowSprite = new FrameImage(ResourceLoader.loadImage("ar2"), 4, 6);
      ResourceLoader.close();
      palette = new int[]{0x5EA09B, 0x244B52, 0x84D6CC, 0x29736B, 0xFED900, 0x6B7600};
      animTick = 0;
   }
   
   public static TickerPanel getInstance()
   {
      if (instance == null)
      {
         instance = new TickerPanel();
      }
      return instance;
   }
   
   public final void reset(String text, int width, int height, int slotCount)
   {
      this.text = text;
      this.width = width;
      this.height = height;
      slotCount = slotCount;
      textWidth = Fonts.mainFont.stringWidth(text) + 10;
      if (textWidth < 40)
      {
         textWidth = 40;
      }
      this.centerOnScreen();
      cursor = 0;
      values = new int[slotCount];
      timers = new int[slotCount];
      for (int slot = 0; slot < slotCount; slot++)
      {
         values[slot] = 0;
      }
      visibleSlots = (this.width - textWidth) / 10;
      firstVisible = 0;
   }
   
   public final void centerOnScreen()
   {
      x = GameCanvas.centerX - width / 2;
      y = GameCanvas.centerY - height / 2;
   }
   
   public final void setValue(int value, int slot)
   {
      // The cursor slot keeps its value; any other slot gets the new value and a timer start from
      // Logger.randomInt(20).
      if (slot != cursor)
      {
         values[slot] = value;
         timers[slot] = Logger.randomInt(20);
      }
   }
   
   public final void setText(String text, int index)
   {
      if (values != null && index < values.length)
      {
         values[index] = 0;
      }
      this.text = text;
      int w;
      // The tab only ever widens, and visibleSlots is recomputed when it does.
      if ((w = Fonts.mainFont.stringWidth(this.text) + 10) > textWidth)
      {
         textWidth = w;
         visibleSlots = (this.width - textWidth) / 10;
      }
      cursor = index;
      // scroll so that the cursor slot stays visible
      if (cursor >= visibleSlots && visibleSlots > 0)
      {
         // With 14 visible slots and cursor 20, the window starts at 7, so slots 7 to 20 show.
         firstVisible = cursor - (visibleSlots - 1);
      }
      if (cursor < firstVisible)
      {
         firstVisible = cursor;
      }
   }
   
   public final void setSlotCount(int count)
   {
      values = new int[count];
      timers = new int[count];
      slotCount = count;
   }
   
   public final void paint(Graphics gfx)
   {
      // Clears any translation and clip left by earlier drawing so the coordinates below are
      // screen-absolute.
      gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
      gfx.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      TickerPanel.drawFrame(gfx, this.x, this.y, this.width, this.height, TickerPanel.palette[0], TickerPanel.palette[1], 0);
      int index = 0;
      for (int slot = this.firstVisible; slot < this.cursor; slot++)
      {
         this.timers[slot]++;
         if (this.timers[slot] > 20)
         {
            this.timers[slot] = 0;
         }
         int value = this.values[slot];
         // A value shows only while its timer is at most 5, about 6 of every 21 paints; otherwise
         // the tab draws as value 0.
         if (this.timers[slot] > 5)
         {
            value = 0;
         }
         int offset = slot - this.firstVisible;
         roundSprite.drawFrameSimple(value + 4, this.x + 3 + offset * 10, this.y + 3, 0, gfx);
         // value / 2 * 2 picks the palette pair: values 0 and 1 use entries 2 and 3, values 2 and
         // 3 use 4 and 5.
         gfx.setColor(TickerPanel.palette[2 + value / 2 * 2]);
         gfx.fillRect(this.x + 11 + offset * 10, this.y + 3, this.textWidth - 16, 8);
         gfx.fillRect(this.x + 3 + offset * 10, this.y + 11, this.textWidth - 1, 10);
         gfx.setColor(TickerPanel.palette[3 + value / 2 * 2]);
         gfx.fillRect(this.x + 11 + offset * 10, this.y + 3, this.textWidth - 16, 1);
         gfx.fillRect(this.x + 3 + offset * 10, this.y + 11, 1, 10);
         gfx.fillRect(this.x + 2 + this.textWidth + offset * 10, this.y + 11, 1, 10);
      }
      int end;
      // With fewer slots than fit, all of them are drawn; otherwise the window ends after
      // visibleSlots entries, at slot 20 for firstVisible 7 and 14 visible.
      if ((end = this.slotCount) >= this.visibleSlots)
      {
         end = this.visibleSlots + this.firstVisible;
      }
      // Drawn right to left, so each nearer tab overlaps the one beyond it; the cursor tab comes
      // last and also gets its left corner.
      for (int slot = end - 1; slot >= this.cursor; slot--)
      {
         this.timers[slot]++;
         if (this.timers[slot] > 20)
         {
            this.timers[slot] = 0;
         }
         int value = this.values[slot];
         if (this.timers[slot] > 5)
         {
            value = 0;
         }
         int offset = slot - this.firstVisible;
         if (slot == this.cursor)
         {
            roundSprite.drawFrameSimple(value + 4, this.x + 3 + offset * 10, this.y + 3, 0, gfx);
         }
         roundSprite.drawFrameSimple(value + 5, this.x + 3 + this.textWidth - 8 + offset * 10, this.y + 3, 0, gfx);
         gfx.setColor(TickerPanel.palette[2 + value / 2 * 2]);
         gfx.fillRect(this.x + 11 + offset * 10, this.y + 3, this.textWidth - 16, 8);
         gfx.fillRect(this.x + 3 + offset * 10, this.y + 11, this.textWidth - 1, 7);
         gfx.setColor(TickerPanel.palette[3 + value / 2 * 2]);
         gfx.fillRect(this.x + 11 + offset * 10, this.y + 3, this.textWidth - 16, 1);
         gfx.fillRect(this.x + 3 + offset * 10, this.y + 11, 1, 7);
         gfx.fillRect(this.x + 2 + this.textWidth + offset * 10, this.y + 11, 1, 7);
      }
      // The inner frame overlaps the lower edges of the tabs; the strip and caption then drawn
      // over it join the cursor tab to the frame.
      TickerPanel.drawFrame(gfx, this.x + 3, this.y + 18, this.width - 6, this.height - 21, TickerPanel.palette[2], TickerPanel.palette[3], 1);
      gfx.setColor(TickerPanel.palette[2]);
      gfx.fillRect(this.x + 4 + (this.cursor - this.firstVisible) * 10, this.y + 14, this.textWidth - 2, 10);
      Fonts.mainFont.drawString(gfx, this.text, this.x + 3 + this.textWidth / 2 + (this.cursor - this.firstVisible) * 10, this.y + 3 + 10 - 7, 2);
   }
   
   public static void drawPanel(Graphics graphics, int x, int y, int width, int height)
   {
      TickerPanel.drawFrame(graphics, x, y, width, height, palette[0], palette[1], 0);
      TickerPanel.drawFrame(graphics, x + 3, y + 3, width - 6, height - 6, palette[2], palette[3], 1);
   }
   
   public static void fillBackground(Graphics graphics, int x, int y, int width, int height)
   {
      graphics.setColor(0xD9E1F1);
      graphics.fillRect(x, y, width, height);
   }
   
   // draws a pair of arrows left and right of a span, moving outwards with the animation tick
   public static void drawArrows(Graphics graphics, int frame, int x, int y, int width)
   {
      arrowSprite.drawFrameSimple(frame, x - animTick / 5, y, 0, graphics);
      arrowSprite.drawFrameSimple(frame, x + width + animTick / 5, y, 3, graphics);
      // animTick is shared by every caller and advances once per call, so the arrows move 0 to 2
      // pixels outward over 15 calls.
      if (++animTick >= 15)
      {
         animTick = 0;
      }
   }
   
   public static void drawFrame(Graphics graphics, int x, int y, int width, int height, int fillColor, int borderColor, int style)
   {
      // style picks a set of four corner frames: style 0 uses frames 0 to 3, style 1 uses 4 to 7.
      roundSprite.drawFrameSimple(0 + (style << 2), x, y, 0, graphics);
      roundSprite.drawFrameSimple(1 + (style << 2), x + width - 8, y, 0, graphics);
      roundSprite.drawFrameSimple(2 + (style << 2), x, y + height - 8, 0, graphics);
      roundSprite.drawFrameSimple(3 + (style << 2), x + width - 8, y + height - 8, 0, graphics);
      graphics.setColor(fillColor);
      graphics.fillRect(x + 8, y, width - 16, 8);
      // Stops one row short of the bottom edge, where the border line goes; sizes under 16 leave
      // the edge strips empty.
      graphics.fillRect(x + 8, y + height - 8, width - 16, 7);
      graphics.fillRect(x, y + 8, width, height - 16);
      graphics.setColor(borderColor);
      graphics.fillRect(x + 8, y, width - 16, 1);
      graphics.fillRect(x + 8, y + height - 1, width - 16, 1);
      graphics.fillRect(x, y + 8, 1, height - 16);
      graphics.fillRect(x + width - 1, y + 8, 1, height - 16);
   }
   
   public static void drawBox(Graphics graphics, int x, int y, int size)
   {
      graphics.setColor(palette[0]);
      graphics.fillRect(x, y, size, size);
      graphics.setColor(palette[2]);
      // drawRect covers size + 1 pixels, so this outline runs one pixel past the fill, and each
      // inner outline steps in by one.
      graphics.drawRect(x, y, size, size);
      graphics.setColor(0xBDFAA8);
      graphics.drawRect(x + 1, y + 1, size - 2, size - 2);
      graphics.setColor(0x579147);
      graphics.drawRect(x + 2, y + 2, size - 4, size - 4);
   }
}
