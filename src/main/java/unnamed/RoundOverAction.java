package unnamed;

final class RoundOverAction implements Action {
   private GameTable game;

   RoundOverAction(GameTable game) {
      this.game = game;
   }

   /**
    * Ends the round: resets table state, shows the results and clears the static flags.
    */
   public final void execute() {
      this.game.resetFlags();
      this.game.showResults();
      // These are cleared after showResults, so playing is still true while it runs.
      GameTable.playing = false;
      this.game.timerPlayer = -1;
      GameTable.turnTime = 0;
   }
}
