/*
 * Shows a popup near the bottom of the screen with a wrapped title, an optional busy animation and
 * one choice at a time from a list of menu items. open stores the title and list, runs layout and
 * copies the first entry's action onto item. After that, moveSelection keeps index and item.action
 * in step. update handles left and right keys and taps, and paint draws the frame, the choice with
 * arrows when there are several, and the title lines.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class SelectionPopup extends Widget
{
   private String[] lines;
   private String title = "";
   private Vector items = new Vector();
   private int index = 0;
   private int width;
   private int height;
   private int left;
   public boolean showBusy = false;
   private int busyFrame = 0;
   private int itemCount = 0;
   public static FrameImage busySprite;
   
   /**
    * Loads the busy sprite once for all popups, between the open and close of the resource pack.
    */
   static
   {
      ResourceLoader.open("/effect.av");
      busySprite = new FrameImage(ResourceLoader.loadImage("busy"), 16, 16);
      ResourceLoader.close();
   }
   
   public final void open(String title, MenuItem item, Vector items)
   {
      this.title = title;
      this.layout();
      this.item = item;
      index = 0;
      // A non-null list must hold at least one entry and item must be non-null, since the first
      // entry's action is copied at once.
      if (items != null)
      {
         this.items = items;
         item.action = ((MenuItem) items.elementAt(index)).action;
      }
      else
      {
         this.items.removeAllElements();
      }
      itemCount = this.items.size();
      busyFrame = 0;
   }
   
   public final void layout()
   {
      // Margins shrink on narrow screens: a width of 240 gives 160, 176 gives 136 and 128 gives
      // 108.
      width = GameCanvas.width - 80;
      if (GameCanvas.width < 200)
      {
         width = GameCanvas.width - 40;
         if (GameCanvas.width <= 128)
         {
            width = GameCanvas.width - 20;
         }
      }
      lines = Fonts.mainFont.wrap(title, width - 16);
      // 15 pixels per line plus 20 of padding, at least 55: one line gives 35 and is raised to 55,
      // three lines give 65.
      height = lines.length * 15 + 20;
      if (height < 55)
      {
         height = 55;
      }
      left = GameCanvas.centerX - width / 2;
   }
   
   public final void paint(Graphics graphics)
   {
      // The frame grows upward by half of extra to make room for the item row or the busy sprite.
      int extra = 0;
      if (item != null)
      {
         extra = 12;
      }
      else if (showBusy)
      {
         extra = 8;
      }
      TickerPanel.drawFrame(graphics, left, GameCanvas.height - 10 - height - extra / 2, width, height + extra / 2, TickerPanel.palette[0], TickerPanel.palette[1], 0);
      if (item != null)
      {
         graphics.setColor(0xECFBE9);
         graphics.fillRect(left + 1, GameCanvas.height - 35, width - 2, 16);
      }
      if (showBusy)
      {
         // Cycles frames 0 to 7, one per paint.
         if (busyFrame >= 8)
         {
            busyFrame = 0;
         }
         busySprite.drawFrame(busyFrame++, GameCanvas.centerX, GameCanvas.height - 26, 0, 3, graphics);
      }
      if (itemCount > 0)
      {
         MenuItem entry = (MenuItem) items.elementAt(this.index);
         Fonts.mainFont.drawString(graphics, entry.text, GameCanvas.centerX, GameCanvas.height - 34, 2);
         if (itemCount > 1)
         {
            int textWidth = Fonts.mainFont.stringWidth(entry.text);
            TickerPanel.drawArrows(graphics, 0, GameCanvas.centerX - textWidth / 2 - 11, GameCanvas.height - 30, textWidth + 17);
         }
      }
      else if (item != null)
      {
         Fonts.mainFont.drawString(graphics, item.text, GameCanvas.centerX, GameCanvas.height - 34, 2);
      }
      for (int i = 0; i < lines.length; i++)
      {
         Fonts.textFont.drawString(graphics, lines[i], GameCanvas.centerX, GameCanvas.height - 13 - height / 2 - lines.length * 6 + i * 12 - extra, 2);
      }
   }
   
   private void moveSelection(int delta)
   {
      if (itemCount > 0)
      {
         // Wraps at both ends: with three entries, stepping back from 0 gives 2 and stepping on
         // from 2 gives 0.
         this.index += delta;
         if (this.index < 0)
         {
            this.index = itemCount - 1;
         }
         if (this.index >= itemCount)
         {
            this.index = 0;
         }
         MenuItem entry = (MenuItem) items.elementAt(this.index);
         item.action = entry.action;
      }
   }
   
   public final void update()
   {
      // Each key flag is cleared once it is read, so one press steps the selection only once.
      if (GameCanvas.keys[4])
      {
         GameCanvas.keys[4] = false;
         moveSelection(-1);
      }
      else if (GameCanvas.keys[6])
      {
         GameCanvas.keys[6] = false;
         moveSelection(1);
      }
      if (GameCanvas.pointerPressed)
      {
         int textWidth = 0;
         if (items != null && items.size() > 0)
         {
            MenuItem entry = (MenuItem) items.elementAt(this.index);
            // Adding 17 makes the hit area match the span that paint draws the arrows across.
            textWidth = Fonts.mainFont.stringWidth(entry.text) + 17;
         }
         else if (item != null)
         {
            textWidth = Fonts.mainFont.stringWidth(item.text) + 17;
         }
         if (item != null && GameCanvas.pointerInside(GameCanvas.centerX - textWidth / 2, GameCanvas.height - 36, textWidth, 20))
         {
            item.action.execute();
         }
         else if (GameCanvas.pointerInside(left, GameCanvas.height - 38, width, 20))
         {
            // a tap left or right of the item text steps the selection
            int offset;
            if ((offset = GameCanvas.centerX - GameCanvas.pointerX) > textWidth / 2)
            {
               moveSelection(-1);
            }
            else if (offset < -textWidth / 2)
            {
               moveSelection(1);
            }
         }
      }
      super.update();
   }
}
