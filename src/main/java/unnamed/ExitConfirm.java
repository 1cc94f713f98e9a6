package unnamed;

final class ExitConfirm implements Action {
   private GameTable game;

   ExitConfirm(GameTable game) {
      this.game = game;
   }

   /**
    * Clears the table locally, tells the server and drops the pending request before showing the
    * leaving notice. Two-player tables also clear the prompt.
    */
   public final void execute() {
      this.game.clearTable();
      RoomScreen.getInstance().centerView();
      GameClient.getInstance().leaveTable(GameTable.hostScore, GameTable.guestScore);
      TableRequest.getInstance().remove(GameTable.hostScore);
      if(GameTable.maxPlayers == 2) {
         this.game.showPrompt("");
      }

      GameTable.centerView();
      main.GameCanvas.showLoading("\u0110ang r\u1eddi b\u00e0n...");
   }
}
