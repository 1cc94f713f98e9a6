/*
 * Plays the bus scene. start places the bus 300 px right of target and locks the camera and
 * player. update drives the bus left while its speed, held in bounce, eases down to zero and then
 * back up, and draw paints it with a small shake. With direction 1 the player rides in and is
 * dropped at the stop; with direction -1 the player is picked up, and once the bus leaves the view
 * a park join is sent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class Bus {
   private static Image busImage;
   private int posX;
   private int posY;
   private int bounce;
   private int speed;
   private int ticks;
   private static byte phase;
   private static byte direction;
   public static Point target;
   public static boolean running = false;
   private static boolean honked = false;

   public final void start(byte newDirection) {
      // Ignored while a run is in progress or before target is set.
      if (!running && target != null) {
         direction = newDirection;
         if (newDirection == 1) {
            Camera.x = target.x - GameCanvas.centerX;
         }

         this.posY = target.y - 58;
         this.posX = target.x + 300;
         this.bounce = 15;
         this.speed = 15;
         this.ticks = 0;
         phase = 1;
         running = true;
         GameMidlet.player.setState((byte)-1);
         Camera.locked = true;
         honked = false;
      }
   }

   public final void update() {
      if (phase == 1 && direction == 1 || phase == -1 && direction == -1) {
         GameMidlet.player.moveTo(this.posX, this.posY + 50);
         if (direction == -1 && !honked) {
            SoundManager.manager.showVolumeMenu("Âm thanh", (byte) 8);
            honked = true;
         }
      }

      this.posX -= this.bounce;
      // Each tick adds |speed - bounce/2|, which is 8 at the start, so bounce drops by one about
      // every third tick.
      this.ticks += Logger.abs(this.speed - this.bounce / 2);
      if (this.ticks >= 20) {
         this.ticks = 0;
         // With phase 1, bounce falls to 0, where the bus stops and phase flips to -1; from then
         // on bounce grows again and the bus pulls away.
         this.bounce -= phase;
         if (this.bounce == 0) {
            phase = -1;
            this.speed = 8;
            GameMidlet.player.moveTo(this.posX, this.posY + 30);
            GameMidlet.player.setState((byte)0);
            Camera.locked = false;
         }
      }

      // The run ends once the bus's right edge, posX+58, passes the camera's left edge.
      if (this.posX + 58 < Camera.x) {
         running = false;
         if (direction == -1) {
            GameCanvas.closeDialog();
            // The bus goes to the park, where it arrives as it does on the first map of a session.
            MapScene.currentMap = -1;
            ParkPacketSender.getInstance().joinPark(9, -1);
         }
      }

   }

   public final void draw(Graphics graphics) {
      int shake = 0;
      if (this.bounce > 1) {
         // A 1 px jolt for three ticks of every six while bounce is above 1.
         shake = GameCanvas.tick % 6 < 3 ? 1 : 0;
      }

      // Anchor 17 is HCENTER|TOP.
      graphics.drawImage(busImage, this.posX, this.posY + shake, 17);
   }

   static {
      // Loaded once at class initialization; open and close bracket the read from the resource
      // pack.
      ResourceLoader.open("/home.av");
      busImage = ResourceLoader.loadImage("bus");
      ResourceLoader.close();
   }
}
