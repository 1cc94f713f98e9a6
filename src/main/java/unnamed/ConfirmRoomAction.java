package unnamed;

import main.GameCanvas;

final class ConfirmRoomAction implements Action {
   private RoomScreen owner;

   ConfirmRoomAction(RoomScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      // The table number is narrowed to byte, so values outside -128..127 wrap around.
      TableRequest.getInstance().joinTable(this.owner.roomId, (byte)this.owner.selectedTable, GameCanvas.messageDialog.panel.getText());
      GameCanvas.closeDialog();
      GameCanvas.showWaiting("Vào bàn...");
   }
}
