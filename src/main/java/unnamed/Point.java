package unnamed;

public final class Point {
   public int x;
   public int y;
   public int state;

   /**
    * state is not set by the two-argument constructors and keeps its default 0.
    */
   public Point() {
      this.x = 0;
      this.y = 0;
   }

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Point(int x, int y, int state) {
      this.x = x;
      this.y = y;
      this.state = state;
   }
}
