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
      this.game.resetFlags();
      this.game.returnToLobby();
      GameTable.playing = false;
      this.game.timerPlayer = -1;
      GameTable.turnTime = 0;
   }
}
