package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Buys an item as a gift for the selected player, paid in xu.
 */
final class GiftWithXuAction implements Action {
   private final Item item;

   GiftWithXuAction(ParkScreen owner, Item item) {
      this.item = item;
   }

   /**
    * Pays from coins[0] against prices[0]; the byte 1 sent after the item id picks this currency.
    */
   public final void execute() {
      // The dialog closes first, so it goes even when nobody is selected.
      GameCanvas.closeDialog();
      if(ParkScreen.selectedPlayer == null) {
         return;
      }
      // Coins equal to the price are enough.
      if(GameMidlet.player.coins[0] < this.item.prices[0]) {
         GameCanvas.showMessage("Bạn không đủ tiền");
      } else {
         ParkPacketSender.getInstance().buyGift(ParkScreen.selectedPlayer.id, this.item.itemId, 1);
      }
   }
}
