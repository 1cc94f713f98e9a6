package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class BuyWithAmountAction implements Action {
   private final Product shopItem;

   BuyWithAmountAction(Product shopItem) {
      this.shopItem = shopItem;
   }

   /**
    * Pays from coins[2] against prices[1]; the byte 2 sent after the item id picks this currency.
    */
   public final void execute() {
      GameCanvas.clearPopup();
      if(GameMidlet.profile.coins[2] < this.shopItem.prices[1]) {
         GameCanvas.showMessage("Bạn không đủ tiền");
      } else {
         PacketSender3.getInstance().sendShortAndByte(this.shopItem.itemId, 2);
      }
   }
}
