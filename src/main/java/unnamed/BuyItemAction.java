/*
 * Action bound to one shop slot; executing it passes the stored index to the shop's
 * selectShopItem.
 */
package unnamed;

final class BuyItemAction implements Action {
   private ShopScreen menu;
   private final int index;

   BuyItemAction(ShopScreen menu, int index) {
      this.menu = menu;
      this.index = index;
   }

   public final void execute() {
      this.menu.selectShopItem(this.index);
   }
}
