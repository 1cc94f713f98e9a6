/*
 * Keeps an offset that swings back and forth within a limit.
 */
package unnamed;

public final class TextScroller
{
   public String text;
   public int limit;
   private int direction = 1;
   public int offset = 0;
   
   public TextScroller(String text, int limit)
   {
      this.text = text;
      this.limit = limit;
   }
   
   /**
    * With limit 10 and step 3, offset runs 0, 1, 2, then down to -8, then back up to 2.
    */
   public final void advance(int step)
   {
      offset += direction;
      if (direction == -1 && Math.abs(offset) > limit - step)
      {
         direction = -direction;
      }
      if (direction == 1 && offset > 1)
      {
         direction = -direction;
      }
   }
}
