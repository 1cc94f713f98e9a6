/*
 * Handles the bag panel's back command: the first call after suppression only clears the flag;
 * with no row selected it closes and resets the panel, otherwise it only clears the selection.
 */
package unnamed;

import main.GameCanvas;

final class BackAction implements Action {
   private BagPanel owner;

   BackAction(BagPanel owner) {
      this.owner = owner;
   }

   public final void execute() {
      if(BagPanel.suppressed) {
         BagPanel.suppressed = false;
      } else {
         if(BagPanel.selected == -1) {
            GameCanvas.data.closing = false;
            BagPanel.setPlayer(null);
            BagPanel.list = null;
            BagPanel.open = false;
            BagPanel.closeAction.execute();
         } else {
            GameCanvas.resetKeys();
            BagPanel.selected = -1;
         }
      }
   }
}
