/*
 * Closes whatever dialog the game canvas currently shows, through GameCanvas.closeDialog.
 */
package unnamed;

import main.GameCanvas;

final class CloseSignAction implements Action {
   CloseSignAction(MapScene scene) {
   }

   public final void execute() {
      GameCanvas.closeDialog();
   }
}
