/*
 * Runs a falling-flower effect from shared static lists. spawnFlowers fills flowers with 100
 * drifting blocks around the camera, update moves them down and sideways, and drawFlowers paints
 * those in view. A flower that falls below the view wraps back above the camera and is dropped
 * after more than five passes. drawRain cycles each drop through three colors as it paints it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class FlowerEffect {
   /**
    * Created lazily by getInstance.
    */
   public static FlowerEffect instance;
   private static FrameImage flowerSprite;
   public static Vector flowers = new Vector();
   private static Vector drops = new Vector();
   private static int dropCount = 10;
   private static int[] colors = new int[]{12647938, 10207020, 7636542};

   public static FlowerEffect getInstance() {
      if (instance == null) {
         instance = new FlowerEffect();
      }

      return instance;
   }

   public static void spawnFlowers(int amount) {
      // Does nothing while flowers remain, so a new burst starts only after the last one is gone;
      // amount is not read.
      if (flowers.size() > 0) {
      } else {
         // The sprite sheet is loaded on first use only and kept afterwards.
         if (flowerSprite == null) {
            ResourceLoader.open("/effect.av");
            flowerSprite = new FrameImage(ResourceLoader.loadImage("flowerDown"), 7, 4);
            ResourceLoader.close();
         }

         for(int i = 0; i < 100; ++i) {
            ColorBlock flower;
            (flower = new ColorBlock(Camera.x - GameCanvas.centerX + Logger.randomSigned(GameCanvas.width << 1), Camera.y + GameCanvas.height - Logger.randomSigned(GameCanvas.height << 1), 1, 1 + Logger.randomInt(3))).order = Logger.randomInt(2);
            if (flower.order == 0) {
               flower.order = -1;
            }

            flowers.addElement(flower);
         }

      }
   }

   public final void update() {
      if (drops.size() > 0) {
         for(int i = 0; i < drops.size(); ++i) {
            Point drop = (Point)drops.elementAt(i);
            drop.x += ((byte[])null)[i] * (Logger.cos(Logger.toIndex(((int[])null)[Logger.randomInt(20)])) >> 10);
            int dy = -Logger.sin(Logger.toIndex(((int[])null)[Logger.randomInt(20)])) >> 10;
            drop.y += dy * ((byte[])null)[i];
            if (drop.x < Camera.x - 20 || drop.x > Camera.x + GameCanvas.width + 20 || drop.y > Camera.y + GameCanvas.height + 10) {
               drop.x = Camera.x + Logger.randomInt(GameCanvas.width);
               drop.y = -Logger.randomInt(50);
               ((byte[])null)[i] = (byte)Logger.randomInt(2);
               if (((byte[])null)[i] == 0) {
                  ((byte[])null)[i] = -1;
               }

               ((byte[])null)[i] = 1;
            }

            if (drop.y < -50 && ((byte[])null)[i] == 1) {
               ((byte[])null)[i] = -1;
            }
         }
      }

      if (flowers.size() <= 0) {
      } else {
         for(int i = 0; i < flowers.size(); ++i) {
            ColorBlock flower = (ColorBlock)flowers.elementAt(i);
            // Falls 2 px per update; when randomInt(5) yields 2, the drift flips direction.
            flower.posY += 2;
            if (Logger.randomInt(5) == 2) {
               flower.order = -flower.order;
            }

            flower.posX += flower.order;
            if (flower.posY > Camera.y + GameCanvas.height) {
               // depth counts how often the flower has left the bottom of the view; above 5 it is
               // removed, and i-- keeps the next element from being skipped.
               ++flower.depth;
               if (flower.depth > 5) {
                  flowers.removeElementAt(i--);
               } else {
                  // Otherwise the flower respawns above the camera at a random height in 10 px
                  // steps.
                  flower.posY = Camera.y - Logger.randomInt(20) * 10;
               }
            }
         }

      }
   }

   public static void drawFlowers(Graphics graphics) {
      int count;
      if ((count = flowers.size()) <= 0) {
      } else {
         for(int i = 0; i < count; ++i) {
            ColorBlock flower;
            // Draws only flowers strictly inside the view horizontally and below its top, using
            // frame 0 for left drift and 1 for right.
            if ((flower = (ColorBlock)flowers.elementAt(i)).posX > Camera.x && flower.posX < Camera.x + GameCanvas.width && flower.posY > Camera.y) {
               flowerSprite.drawFrameSimple(flower.order == -1 ? 0 : 1, flower.posX, flower.posY, 0, graphics);
            }
         }

      }
   }

   public static void drawRain(Graphics graphics) {
      if (dropCount <= 0) {
      } else {
         for(int i = 0; i < drops.size(); ++i) {
            Point drop = (Point)drops.elementAt(i);
            // state cycles from 0 to 20, so state/7 picks color index 0, 1 or 2 and stays in
            // range.
            drop.state++;
            if (drop.state > 20) {
               drop.state = 0;
            }

            graphics.setColor(colors[drop.state / 7]);
            graphics.fillRect(drop.x, drop.y, 2, 1);
         }

      }
   }
}
