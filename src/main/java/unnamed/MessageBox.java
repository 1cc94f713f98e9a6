/*
 * Holds the wrapped text lines of one chat tab with its buttons, and draws the visible slice with
 * an easing scroll. addLine wraps and appends text, keeping at most 100 lines, and updateScroll
 * resizes the scroll bar and jumps to the bottom. The scroll position fields are static, so all
 * boxes share one offset, and reset zeroes it when a box is built.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class MessageBox {
   public boolean ready;
   public String title;
   public MenuItem leftButton;
   public MenuItem rightButton;
   private Vector lines = new Vector();
   public String input = "";
   public int partnerId;
   public boolean closeable;
   public int maxHeight;
   private int lineHeight = 13;
   private int maxScroll = 0;
   private static int scrollTarget;
   private static int scrollOffset;
   private static int scrollVelocity;
   private static int scrollDelta;

   public MessageBox(String title, int partnerId, MenuItem leftButton, MenuItem rightButton, boolean closeable) {
      this.title = title;
      this.partnerId = partnerId;
      this.leftButton = leftButton;
      this.rightButton = rightButton;
      this.closeable = closeable;
      // Visible height: the screen minus the chat margins on both sides and 54 px more.
      this.maxHeight = GameCanvas.height - (ChatScreen.marginY << 1) - 54;
      this.reset();
      this.ready = true;
   }

   public final void addLine(String text) {
      String[] wrapped = Fonts.normalFont.wrap(text, GameCanvas.width - ((ChatScreen.marginX << 1) + 30));
      int count = wrapped.length;

      for(int i = 0; i < count; ++i) {
         this.lines.addElement(wrapped[i]);
         // Keeps the newest 100 lines by dropping the oldest.
         if (this.lines.size() > 100) {
            this.lines.removeElementAt(0);
         }
      }

      // Only the box shown in the active tab moves the shared scroll state.
      if (ChatScreen.getInstance().tabAt(ChatScreen.getInstance().activeTab) == this) {
         this.updateScroll();
      }

   }

   /**
    * Replaces the whole text of the box.
    */
   public final void setText(String text) {
      this.lines.removeAllElements();
      this.addLine(text);
   }

   public final void updateScroll() {
      int count = this.lines.size();
      ScrollBar.getInstance().setup(this.maxHeight, count * 13, scrollOffset);
      this.maxScroll = count * this.lineHeight - this.maxHeight;
      // Jumps to show the last lines: 20 lines of 13 px with maxHeight 200 give 260 - 195 = 65.
      if (count * this.lineHeight > this.maxHeight) {
         scrollOffset = count * this.lineHeight - this.maxHeight / this.lineHeight * this.lineHeight;
      }
   }

   public final void draw(Graphics graphics) {
      if (this.maxScroll > 0) {
         ScrollBar.getInstance().paint(graphics, GameCanvas.width - 48, 0);
      }

      graphics.setClip(0, 0, GameCanvas.width - (ChatScreen.marginX << 1), GameCanvas.height - (ChatScreen.marginY << 1) - 26);
      graphics.translate(0, -scrollOffset);
      int first;
      if ((first = scrollOffset / this.lineHeight) < 0) {
         first = 0;
      }

      int last;
      // Draws only from the first visible line through one line past a page, clamped to the list
      // size.
      if ((last = first + this.maxHeight / this.lineHeight + 1) > this.lines.size()) {
         last = this.lines.size();
      }

      for(int i = first; i < last; ++i) {
         String line = (String)this.lines.elementAt(i);
         Fonts.normalFont.drawString(graphics, line, 10, i * this.lineHeight + 5, 0);
      }

   }

   public final void scroll(int step) {
      if (step == -1 && scrollTarget > 0) {
         scrollTarget -= this.lineHeight;
      }

      if (step == 1 && this.maxScroll > 0 && scrollTarget < this.maxScroll) {
         scrollTarget += this.lineHeight;
      }

      if (scrollOffset != scrollTarget) {
         // Eases toward scrollTarget in 1/16 steps: going from 0 toward 13, the first call moves 3
         // px and keeps 4 as remainder, and the next moves 2 px more.
         scrollDelta = scrollTarget - scrollOffset << 2;
         scrollVelocity += scrollDelta;
         scrollOffset += scrollVelocity >> 4;
         scrollVelocity &= 15;
         ScrollBar.getInstance().update(scrollOffset, scrollOffset + 1);
      }

   }

   public final void reset() {
      scrollOffset = 0;
      scrollTarget = 0;
      this.updateScroll();
      // Sets the target to wherever updateScroll left the offset, so the box does not animate back
      // to the top.
      scrollTarget = scrollOffset;
   }
}
