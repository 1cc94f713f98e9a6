/*
 * Customer actors wander a fixed area until the call flag for their type is set, then walk to
 * their pen and report their arrival. Each constructor call is counted per type in static
 * counters.
 */
package unnamed;

public final class Customer extends Actor {
   public static int total = 0;
   private static Point origin = new Point(24, 144);
   public static Point pen52Pos;
   public static Point pen51Pos;
   public static Point exitPos;
   public static byte spawnedOther = 0;
   public static byte spawned51 = 0;

   public Customer() {
   }

   public Customer(int id, byte type) {
      // Spawns at origin plus a random offset in 4 px steps.
      super(origin.x + (Logger.randomInt(42) << 2), origin.y + (Logger.randomInt(6) << 2), id, type);
      if (type == 51) {
         ++spawned51;
      } else {
         ++spawnedOther;
      }

   }

   public final void chooseTarget() {
      this.target = new Point();
      if (!this.seated) {
         // When not seated, the goal is a random point beyond origin in 4 px steps; when seated,
         // it is the pen for the customer's type.
         this.setTarget(new Point(origin.x + (Logger.randomInt(60) << 2), origin.y + (Logger.randomInt(12) << 2)));
      } else {
         if (this.type == 52) {
            this.setTarget(pen52Pos);
         } else {
            this.setTarget(pen51Pos);
         }

      }
   }

   public final void checkCalled() {
      if (this.active && !this.seated) {
         if (this.type == 52 && Actor.called[2] || this.type == 51 && Actor.called[1]) {
            this.seated = true;
         }

      }
   }

   public final void stopMoving() {
      super.stopMoving();
      // Counts as arrived within 20 px horizontally and 15 px vertically of its type's pen;
      // arrival clears seated and active.
      if (this.seated && (this.type == 52 && Logger.abs(pen52Pos.x - super.posX) < 20 && Logger.abs(pen52Pos.y - super.posY) < 15
            || this.type == 51 && Logger.abs(pen51Pos.x - super.posX) < 20 && Logger.abs(pen51Pos.y - super.posY) < 15)) {
         this.seated = false;
         this.active = false;
         Sprites.finishTrip();
         Sprites.recordArrival(this.type - 50, this.id);
      }

      // Pause before the next walk: 150 ticks for type 51 and 200 for type 52.
      this.waitTicks = 100 + 50 * (this.type - 50);
   }
}
