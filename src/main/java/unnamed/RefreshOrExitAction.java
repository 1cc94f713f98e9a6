/*
 * Closes all dialogs, then on map 10 asks to join park 9, otherwise opens the shop scene.
 */
package unnamed;

import main.GameCanvas;

final class RefreshOrExitAction implements Action {
   RefreshOrExitAction(MapScene scene) {
   }

   public final void execute() {
      GameCanvas.closeDialogs();
      if (MapScene.currentMap == 10) {
         ParkPacketSender.getInstance().joinPark(9, -1);
      } else {
         ShopScreen.getInstance();
         ShopScreen.openShopScene();
      }
   }
}
