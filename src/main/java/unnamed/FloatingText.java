/*
 * A short-lived number or text label that hops up and then sinks; it removes itself from
 * GameCanvas.floatingTexts after 40 updates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class FloatingText {
   private String text = "";
   private int x;
   private int y;
   private int age;
   private boolean useAltFont = false;
   private Image icon;
   private byte speed;
   private byte fontType = -1;

   public FloatingText(int x, int y, int amount, int speed, Image icon) {
      this.speed = (byte)speed;
      this.x = x;
      this.y = y;
      // Only positive amounts get a plus: 5 becomes +5, -3 keeps its own minus, and 0 prints as 0.
      if (amount > 0) {
         this.text = "+";
      }

      this.text = (new StringBuffer(String.valueOf(this.text))).append(amount).toString();
      this.icon = icon;
      this.useAltFont = false;
      this.fontType = -1;
   }

   public FloatingText(int x, int y, String text, int speed, int fontType) {
      this.speed = (byte)speed;
      this.x = x;
      this.y = y;
      this.text = text;
      this.age = 0;
      this.useAltFont = true;
      this.fontType = (byte)fontType;
   }

   public final void update() {
      ++this.age;
      // Removed once age passes 40, though the rest of this update still moves y.
      if (this.age > 40) {
         this.icon = null;
         GameCanvas.floatingTexts.removeElement(this);
      }

      // The first two updates rise by 2*speed each; later ones fall by speed.
      if (this.age < 3) {
         this.y += -2 * this.speed;
      } else {
         this.y += this.speed;
      }

   }

   public final void draw(Graphics graphics) {
      // The text form uses altFont for fontType 0 and outlineFont otherwise; the number form uses
      // textFont and draws the icon anchored HCENTER|BOTTOM (33) at the same point.
      if (this.useAltFont) {
         if (this.fontType == 0) {
            Fonts.altFont.drawString(graphics, this.text, this.x, this.y, 2);
         } else {
            Fonts.outlineFont.drawString(graphics, this.text, this.x, this.y, 2);
         }
      } else {
         Fonts.textFont.drawString(graphics, this.text, this.x, this.y, 2);
         if (this.icon != null) {
            graphics.drawImage(this.icon, this.x, this.y, 33);
         }

      }
   }
}
