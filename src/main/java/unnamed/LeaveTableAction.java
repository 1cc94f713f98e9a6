package unnamed;

final class LeaveTableAction implements Action {
   private GameTable game;

   LeaveTableAction(GameTable game) {
      this.game = game;
   }

   /**
    * Clears the table locally, tells the server and asks for the room's table list before showing the
    * leaving notice. Two-player tables also clear the prompt.
    */
   public final void execute() {
      this.game.resetFlags();
      RoomScreen.getInstance().centerView();
      // The leave is sent before the room request, and both read GameTable's static room id.
      GameClient.getInstance().leaveTable(GameTable.roomId, GameTable.tableId);
      TableRequest.getInstance().joinRoom(GameTable.roomId);
      // Tables of other sizes keep their prompt as it is.
      if(GameTable.seatCount == 2) {
         this.game.showPrompt("");
      }

      GameTable.centerView();
      main.GameCanvas.showWaiting("\u0110ang r\u1eddi b\u00e0n...");
   }
}
