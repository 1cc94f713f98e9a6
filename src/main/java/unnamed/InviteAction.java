package unnamed;

final class InviteAction implements Action {
   private GameTable game;

   InviteAction(GameTable game) {
      this.game = game;
   }

   /**
    * Leaves the game: resets table state, returns to the lobby and clears the static flags.
    */
   public final void execute() {
      this.game.resetState();
      this.game.returnToLobby();
      GameTable.inGame = false;
      this.game.timerPlayer = -1;
      GameTable.width = 0;
   }
}
