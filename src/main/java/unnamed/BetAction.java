/*
 * Reads a bet amount typed into the shared message dialog and, if the player can cover it, sends
 * it to the server for the current room and table.
 */
package unnamed;

import main.GameMidlet;

final class BetAction implements Action {
   BetAction(GameTable game) {
   }

   public final void execute() {
      try {
         int amount;
         // A negative amount, or text that fails to parse (the exception is swallowed below),
         // leaves the dialog open and sends nothing.
         if((amount = Integer.parseInt(main.GameCanvas.messageDialog.panel.getText())) >= 0) {
            main.GameCanvas.closeDialog();
            // The dialog is already closed here, so an amount over the balance replaces it with a
            // message and sends nothing.
            if(amount > GameMidlet.player.getMoney()) {
               main.GameCanvas.showMessage("B\u1ea1n ch\u1ec9 c\u00f3 " + GameMidlet.player.getMoney() + ". B\u1ea1n ch\u1ec9 c\u00f3 th\u1ec3 \u0111\u1eb7t t\u1ed1i \u0111a \u0111\u01b0\u1ee3c bao nhi\u00eau \u0111\u00e2y.");
            } else {
               GameClient.getInstance().setBet(GameTable.roomId, GameTable.tableId, amount);
            }
         }
      } catch (Exception e) {
      }

   }
}
