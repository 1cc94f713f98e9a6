package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class BuyWithGoldAction implements Action {
   private final Effect shopItem;

   BuyWithGoldAction(Effect shopItem) {
      this.shopItem = shopItem;
   }

   /**
    * Pays from coins[0] against prices[0]; the byte 1 sent after the item id picks that currency.
    */
   public final void execute() {
      GameCanvas.closeDialog();
      if(GameMidlet.player.coins[0] < this.shopItem.prices[0]) {
         GameCanvas.showMessage("Bạn không đủ tiền");
      } else {
         PacketSender3.getInstance().sendShortAndByte(this.shopItem.itemId, 1);
      }
   }
}
