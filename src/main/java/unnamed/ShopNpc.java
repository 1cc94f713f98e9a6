/*
 * Map sprite that shows a speech bubble once each time the player comes within 30 px on both axes,
 * and draws itself as a two-frame animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class ShopNpc extends MapSprite {
   private SpeechBubble bubble;
   private boolean prompted = false;

   public ShopNpc(int kind, int x, int y) {
      super(15, x, y, 0);
   }

   public final void update() {
      int playerX = GameMidlet.player.posX;
      int playerY = GameMidlet.player.posY;
      // prompted stops the bubble from reappearing until the player leaves the 30 px box and comes
      // back.
      if (Math.abs(playerX - this.posX) < 30 && Math.abs(playerY - this.posY) < 30) {
         if (!this.prompted && this.bubble == null) {
            this.prompted = true;
            this.bubble = new SpeechBubble(20, "Bạn muốn mua gì không ?");
            this.bubble.setPosition(this.posX, this.posY - 45);
         }
      } else {
         this.prompted = false;
      }

      // An expired bubble is finished, so it is dropped.
      if (this.bubble != null && this.bubble.isExpired()) {
         this.bubble = null;
      }

   }

   public final void paint(Graphics graphics) {
      // Drawn only when within 20 px of the camera's horizontal span.
      if (this.posX + 20 >= Camera.x && this.posX - 20 <= Camera.x + GameCanvas.width) {
         // Source y alternates between 0 and 32 every 5 ticks (tick % 10 / 5 is 0 or 1, shifted
         // left by 5); anchor 33 is HCENTER|BOTTOM, centring the 22x32 frame on posX with its
         // bottom at posY + 2.
         graphics.drawRegion(MapScene.tileImages[this.imageIndex], 0, GameCanvas.tick % 10 / 5 << 5, 22, 32, 0, this.posX, this.posY + 2, 33);
         if (this.bubble != null) {
            this.bubble.paint(graphics);
         }

      }
   }
}
