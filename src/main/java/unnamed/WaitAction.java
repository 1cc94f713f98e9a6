/*
 * Action whose execute does nothing, so choosing it has no effect.
 */
package unnamed;

final class WaitAction implements Action {
   WaitAction(GameTable game) {
   }

   public final void execute() {
   }
}
