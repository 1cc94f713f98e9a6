package unnamed;

import main.GameCanvas;

final class LoginAction implements Action {
   private RoomScreen screen;

   LoginAction(RoomScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      TableEntry table = (TableEntry)this.screen.tables.elementAt(this.screen.selectedIndex);
      TableRequest.getInstance().joinTable(this.screen.roomId, table.tableId, GameCanvas.messageDialog.panel.getText());
      GameCanvas.closeDialog();
      GameCanvas.showWaiting("Vào bàn với password..");
      GameCanvas.refresh();
   }
}
