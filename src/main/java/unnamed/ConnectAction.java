package unnamed;

import main.GameCanvas;

final class ConnectAction implements Action {
   private final String accountName;

   ConnectAction(LoginScreen screen, String accountName) {
      this.accountName = accountName;
   }

   public final void execute() {
      if (!NetConnection.getInstance().connected) {
         GameCanvas.showStatus("Đang kết nối...");
         GameCanvas.connect();
      } else {
         GameCanvas.goBack();
      }

      Hub.getInstance().send((byte)4, this.accountName);
   }
}
