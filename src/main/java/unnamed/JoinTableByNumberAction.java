package unnamed;

import main.GameCanvas;

final class JoinTableByNumberAction implements Action {
   private RoomScreen owner;

   JoinTableByNumberAction(RoomScreen owner) {
      this.owner = owner;
   }

   /**
    * Joins the table number set earlier, with the password typed in the message dialog.
    */
   public final void execute() {
      // The table number is narrowed to byte, so values outside -128..127 wrap around.
      // closing clears the field, and the wait shows before the request goes (see JoinLockedTableAction)
      String password = GameCanvas.messageDialog.panel.getText();
      GameCanvas.closeDialog();
      GameCanvas.showWaiting("Vào bàn...");
      TableRequest.getInstance().joinTable(this.owner.roomId, (byte)this.owner.selectedTable, password);
   }
}
