package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class FlowerEffect {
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
      if (flowers.size() > 0) {
      } else {
         if (flowerSprite == null) {
            ResourceLoader.open("/effect.av");
            flowerSprite = new FrameImage(ResourceLoader.loadImage("flowerDown"), 7, 4);
            ResourceLoader.close();
         }

         for(int i = 0; i < 100; ++i) {
            ColorBlock flower;
            (flower = new ColorBlock(Camera.x - GameCanvas.offsetX + Logger.randomSigned(GameCanvas.width << 1), Camera.y + GameCanvas.height - Logger.randomSigned(GameCanvas.height << 1), 1, 1 + Logger.randomInt(3))).order = Logger.randomInt(2);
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
            drop.x += ((byte[])null)[i] * (Logger.cos(Logger.toRadians(((int[])null)[Logger.randomInt(20)])) >> 10);
            int dy = -Logger.sin(Logger.toRadians(((int[])null)[Logger.randomInt(20)])) >> 10;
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
            flower.y += 2;
            if (Logger.randomInt(5) == 2) {
               flower.order = -flower.order;
            }

            flower.x += flower.order;
            if (flower.y > Camera.y + GameCanvas.height) {
               ++flower.depth;
               if (flower.depth > 5) {
                  flowers.removeElement(flower);
               } else {
                  flower.y = Camera.y - Logger.randomInt(20) * 10;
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
            if ((flower = (ColorBlock)flowers.elementAt(i)).x > Camera.x && flower.x < Camera.x + GameCanvas.width && flower.y > Camera.y) {
               flowerSprite.drawFrameSimple(flower.order == -1 ? 0 : 1, flower.x, flower.y, 0, graphics);
            }
         }

      }
   }

   public static void drawRain(Graphics graphics) {
      if (dropCount <= 0) {
      } else {
         for(int i = 0; i < drops.size(); ++i) {
            Point drop = (Point)drops.elementAt(i);
            drop.colorIndex++;
            if (drop.colorIndex > 20) {
               drop.colorIndex = 0;
            }

            graphics.setColor(colors[drop.colorIndex / 7]);
            graphics.fillRect(drop.x, drop.y, 2, 1);
         }

      }
   }
}
