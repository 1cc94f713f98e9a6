package unnamed;

import main.GameCanvas;

final class ResetScoreAction implements Action {
   private ServerListScreen owner;

   ResetScoreAction(ServerListScreen owner) {
      this.owner = owner;
   }

   /**
    * The dialog closes first, then the server list state goes back to 0.
    */
   public final void execute() {
      GameCanvas.closeDialog();
      this.owner.state = 0;
   }
}
