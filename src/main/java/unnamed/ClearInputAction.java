/*
 * Empties the handler's input text, then marks the handler inactive.
 */
package unnamed;

final class ClearInputAction implements Action {
   private KeyHandler handler;

   ClearInputAction(KeyHandler handler) {
      this.handler = handler;
   }

   public final void execute() {
      this.handler.input.setText("");
      this.handler.active = false;
   }
}
