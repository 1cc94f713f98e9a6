/*
 * Menu action that sends request 4 with the chosen account name. If there is no connection it
 * first shows a waiting dialog and starts connecting; otherwise it closes the current dialog.
 */
package unnamed;

import main.GameCanvas;

final class ConnectAction implements Action {
   private final String accountName;

   ConnectAction(LoginScreen screen, String accountName) {
      this.accountName = accountName;
   }

   public final void execute() {
      if (!NetConnection.getInstance().connected) {
         GameCanvas.showWaiting("Đang kết nối...");
         LoginScreen.connect(LoginScreen.getInstance(), true);
      } else {
         GameCanvas.closeDialog();
      }

      GameClient.getInstance().sendRequest((byte)4, this.accountName);
   }
}
