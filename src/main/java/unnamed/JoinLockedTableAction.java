package unnamed;

import main.GameCanvas;

final class JoinLockedTableAction implements Action {
   private RoomScreen screen;

   JoinLockedTableAction(RoomScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      // selectedIndex must point into tables, or elementAt throws.
      TableEntry table = (TableEntry)this.screen.tables.elementAt(this.screen.selectedIndex);
      // closing clears the field, and the wait shows before the request goes, so that an answer
      // never comes before it
      String password = GameCanvas.messageDialog.panel.getText();
      GameCanvas.closeDialog();
      GameCanvas.showWaiting("Vào bàn với password..");
      TableRequest.getInstance().joinTable(this.screen.roomId, table.tableId, password);
      // Repaints so the waiting popup appears at once.
      GameCanvas.refresh();
   }
}
