package unnamed;

import main.GameCanvas;

/**
 * Closes the dialog and turns sound off by putting its SoundManager's state back to 0.
 */
final class SoundOffAction implements Action {
   private SoundManager owner;

   SoundOffAction(SoundManager owner) {
      this.owner = owner;
   }

   /**
    * The dialog closes first, then the sound state goes back to 0.
    */
   public final void execute() {
      GameCanvas.closeDialog();
      this.owner.state = 0;
   }
}
