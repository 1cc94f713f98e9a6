/*
 * Shows a fixed message; the parent argument is not stored.
 */
package unnamed;

import main.GameCanvas;

final class ShowMessageAction implements Action {
   ShowMessageAction(PlatformLinkAction parent) {
   }

   public final void execute() {
      GameCanvas.showMessage("Nhắn tin");
   }
}
