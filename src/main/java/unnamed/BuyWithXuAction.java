/*
 * Buys a shop item with currency slot 0: it closes the dialog, then shows a not-enough-money
 * message when coins[0] is below prices[0], else sends the purchase with mode 1.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class BuyWithXuAction implements Action {
   private final Effect shopItem;

   BuyWithXuAction(Effect shopItem) {
      this.shopItem = shopItem;
   }

   public final void execute() {
      GameCanvas.closeDialog();
      if(GameMidlet.player.coins[0] < this.shopItem.prices[0]) {
         GameCanvas.showMessage("Bạn không đủ tiền");
      } else {
         CatalogPacketSender.getInstance().buyItem(this.shopItem.itemId, 1);
      }
   }
}
