package unnamed;

import main.GameCanvas;

final class DialogCloseAction implements Action {
   private MessageDialog dialog;

   DialogCloseAction(MessageDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Clears and hides the input dialog; input goes back to the screen below it.
    */
   public final void execute() {
      this.dialog.reset();
      // activeDialog is cleared only if it is still this dialog, so a newer dialog stays.
      if (GameCanvas.activeDialog == this.dialog) {
         GameCanvas.activeDialog = null;
      }
   }
}
