package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class BuyWithLuongAction implements Action {
   private final Effect shopItem;
   /**
    * Set when the item is a gift for the park's selected player; null when buying for oneself.
    */
   private ParkScreen giftScreen;

   BuyWithLuongAction(Effect shopItem) {
      this.shopItem = shopItem;
   }

   BuyWithLuongAction(ParkScreen giftScreen, Item shopItem) {
      this.giftScreen = giftScreen;
      this.shopItem = shopItem;
   }

   /**
    * Pays from coins[2] against prices[1]; the byte 2 sent after the item id picks this currency.
    * A gift goes to the selected player (58), a purchase for oneself is sent as -24.
    */
   public final void execute() {
      // The dialog closes in every case, before any message shows.
      GameCanvas.closeDialog();
      // An equal balance is enough; only a smaller one is refused.
      if(GameMidlet.player.coins[2] < this.shopItem.prices[1]) {
         GameCanvas.showMessage("Bạn không đủ tiền");
      } else if(this.giftScreen != null) {
         // With no player selected, nothing is sent and no message shows.
         if(ParkScreen.selectedPlayer != null) {
            ParkPacketSender.getInstance().buyGift(ParkScreen.selectedPlayer.id, this.shopItem.itemId, 2);
         }
      } else {
         CatalogPacketSender.getInstance().buyItem(this.shopItem.itemId, 2);
      }
   }
}
