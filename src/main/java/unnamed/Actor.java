/*
 * Moves a map creature around by itself and draws it, adding a progress bar and countdown when it
 * is the selected target. Each update advances a twelve-step frame cycle. While idle, the creature
 * rolls a new pose at frame 0 and counts down waitTicks. It then calls the hooks checkCalled and
 * chooseTarget to get a goal, computes distance and angle, and switches to walking. Walking
 * recomputes the position from the start point each tick until the path is blocked or the distance
 * is covered, and stopMoving makes the current spot the new start.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public class Actor extends PlayerBase {
   /**
    * Four call flags shared by all actors; subclasses read them in checkCalled, and Customer reads
    * slots 1 and 2.
    */
   public static boolean[] called = new boolean[4];
   private int moveTicks;
   private int angle;
   public int distance;
   public int variant = 0;
   public int waitTicks;
   public boolean seated = false;
   public int timer;
   public int progress;
   public boolean active;
   public boolean[] showIcons = new boolean[2];
   public byte type;
   /**
    * Animation frame per state (rows 0 to 2) and per step of the 12-step cycle; type 50 uses
    * frameTableB and every other type uses this table.
    */
   private static final byte[][] frameTableA = new byte[][]{{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1}, {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}};
   private static final byte[][] frameTableB = new byte[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1}, {2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3}};
   public Point target;
   public int idleCounter = 0;

   public Actor() {
   }

   public Actor(int x, int y, int id, byte type) {
      super.startX = x;
      super.posX = super.startX;
      super.startY = y;
      super.posY = super.startY;
      super.facing = 0;
      super.state = 0;
      super.id = id;
      this.variant = 0;
      super.moveSpeed = 4;
      super.currentSpeed = super.moveSpeed;
      super.direction = 1;
      this.type = type;
   }

   public final void draw(Graphics graphics) {
      // Skips drawing unless the sprite's extent, half a frame to each side of posX, overlaps the
      // camera's visible width.
      if (super.posX + Sprites.frames[this.type - 50][this.variant].frameWidth / 2 >= Camera.x && super.posX - Sprites.frames[this.type - 50][this.variant].frameWidth / 2 <= Camera.x + GameCanvas.width) {
         if (this.type == 50) {
            Sprites.frames[this.type - 50][this.variant].drawFrame(frameTableB[super.state][super.frame], super.posX, super.posY, super.facing, 33, graphics);
         } else {
            Sprites.frames[this.type - 50][this.variant].drawFrame(frameTableA[super.state][super.frame], super.posX, super.posY, super.facing, 33, graphics);
         }

         super.draw(graphics);
         if (MapScene.targetActor == this) {
            int frameHeight = Sprites.frames[this.type - 50][this.variant].frameHeight;
            // The bar widens by 5 px per variant: variant 2 gives a 32 px frame and, at progress
            // 50, a 15 px green fill (50*30/100).
            int barExtra = this.variant * 5;
            if (this.showIcons[0]) {
               Sprites.icons.drawFrame(0, super.posX - 10, super.posY - frameHeight - 20, 0, 3, graphics);
            }

            if (this.showIcons[1]) {
               Sprites.icons.drawFrame(1, super.posX + 10, super.posY - frameHeight - 20, 0, 3, graphics);
            }

            graphics.setColor(1);
            graphics.fillRect(super.posX - 10 - barExtra / 2, super.posY - frameHeight - 16, barExtra + 22, 4);
            graphics.setColor(65280);
            graphics.fillRect(super.posX - 9 - barExtra / 2, super.posY - frameHeight - 15, this.progress * (barExtra + 20) / 100, 2);
            // Countdown in minutes:seconds from a budget of duration*60; duration 3 and timer 50
            // leave 130, shown as 2:10, and nothing is drawn once timer passes the budget.
            int remaining = ActorTypes.get(this.type).duration * 60 - this.timer;
            if (this.timer <= ActorTypes.get(this.type).duration * 60) {
               Fonts.smallFont.drawString(graphics, (new StringBuffer(String.valueOf(remaining / 60))).append(":").append(remaining - remaining / 60 * 60).toString(), super.posX, super.posY - frameHeight - 9, 2);
            }
         }

      }
   }

   public void update() {
      ++super.frame;
      if (super.frame >= 12) {
         super.frame = 0;
      }

      this.checkCalled();
      if (super.state != 1) {
         if (super.frame == 0) {
            // Only a roll of 2 keeps state 2 and picks a random facing; anything else falls back
            // to 0, and higher types pass a wider range to randomInt.
            super.state = (byte)Logger.randomInt(5 + (this.type - 50) * 5);
            if (super.state != 2) {
               super.state = 0;
            } else {
               super.facing = (byte)Logger.randomBetween(0, PlayerBase.leftDir);
            }
         }

         // Returning here skips super.update() while the actor waits.
         if (this.waitTicks > 0) {
            --this.waitTicks;
            return;
         }

         this.chooseTarget();
         if (this.target.x > super.posX) {
            super.facing = 0;
         } else {
            super.facing = PlayerBase.leftDir;
         }

         this.computeHeading();
         super.state = 1;
      } else {
         // The position is start plus moveTicks times cos or sin, shifted right by 10, so each
         // tick recomputes it from the start point instead of adding steps. The y term is negated
         // to match the flipped y difference used in computeHeading.
         int dx = super.direction * (this.moveTicks * Logger.cos(Logger.toIndex(this.angle)) >> 10);
         int dy = -this.direction * (this.moveTicks * Logger.sin(Logger.toIndex(this.angle))) >> 10;
         if (this.isBlocked(dx, dy)) {
            this.stopMoving();
         } else {
            this.posX = this.startX + dx;
            this.posY = this.startY + dy;
            // Walking ends once the straight-line distance from the start exceeds the distance
            // measured in computeHeading.
            int travelled = Logger.distance(this.startX, this.startY, this.posX, this.posY);
            ++this.moveTicks;
            if (travelled > this.distance) {
               this.stopMoving();
            }
         }
      }

      super.update();
   }

   /**
    * Hook run before each walk to set target; it is empty here, so target must already be set.
    */
   public void chooseTarget() {
   }

   public void checkCalled() {
   }

   public final void setTarget(Point target) {
      this.target = target;
   }

   /**
    * Must run after target is set; the angle uses a negated y difference so it pairs with the
    * negated dy in update.
    */
   public void computeHeading() {
      this.distance = Logger.distance(super.posX, super.posY, this.target.x, this.target.y);
      this.angle = Logger.angle(this.target.x - super.posX, -(this.target.y - super.posY));
   }

   public void randomizeTarget() {
      // Random point snapped to multiples of 4, spanning mapColumns*6 by mapRows*6 cells.
      this.target = new Point(Logger.randomInt(MapScene.mapColumns * 6) << 2, Logger.randomInt(MapScene.mapRows * 6) << 2);
   }

   /**
    * Makes the current spot the new start, so the next walk's offsets and travelled distance are
    * measured from here.
    */
   public void stopMoving() {
      super.state = 0;
      super.startX = super.posX;
      super.startY = super.posY;
      super.pathIndex = 0;
      super.currentSpeed = 0;
      this.moveTicks = 0;
   }

   /**
    * Linear scan that returns the first actor with the id, or null when none matches; every
    * element must be an Actor or the cast fails.
    */
   public static Actor findById(Vector actors, int id) {
      int count = actors.size();

      for(int i = 0; i < count; ++i) {
         if (((Actor)actors.elementAt(i)).id == id) {
            return (Actor)actors.elementAt(i);
         }
      }

      return null;
   }
}
