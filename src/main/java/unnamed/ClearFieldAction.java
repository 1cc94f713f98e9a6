/*
 * Sets the owning farm screen's plot state to 0, then closes the open dialog.
 */
package unnamed;

import main.GameCanvas;

final class ClearFieldAction implements Action {
   private FarmScreen owner;

   ClearFieldAction(FarmScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      FarmScreen.setPlotState(this.owner, (byte)0);
      GameCanvas.closeDialog();
   }
}
