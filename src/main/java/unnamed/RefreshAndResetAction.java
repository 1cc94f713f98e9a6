/*
 * Closes all dialogs, then opens the shop scene; the getInstance result is discarded.
 */
package unnamed;

import main.GameCanvas;

final class RefreshAndResetAction implements Action {
   RefreshAndResetAction(MapScene scene) {
   }

   public final void execute() {
      GameCanvas.closeDialogs();
      ShopScreen.getInstance();
      ShopScreen.openShopScene();
   }
}
