/*
 * Menu entry for one shop slot: it draws that slot's item inset 5 pixels in its cell and, when
 * activated while the bag panel is open on the same slot, fills the panel with the item's label,
 * price, required level and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * 商店物品菜单项：画出物品贴图，并显示名称、价格等细节
 */
final class ShopMenuItem extends MenuItem {
   private ShopScreen shop;
   private final int slotIndex;

   ShopMenuItem(ShopScreen shop, String text, Action action, int slotIndex) {
      super(text, action);
      this.shop = shop;
      this.slotIndex = slotIndex;
   }
// 画出物品贴图
   public final void draw(Graphics graphics, int x, int y) {
      ((Item)this.shop.items.elementAt(this.slotIndex)).draw(graphics, x + 5, y + 5, 0);
   }

   public final void activate() {
      // Activations for any other slot, or while the panel is closed, change nothing.
      if(BagPanel.open && this.slotIndex == BagPanel.selectedIndex) {
         BagPanel.clear();
         Item item = (Item)this.shop.items.elementAt(this.slotIndex);
         this.shop.categoryLabel = "";
         // Types 20 and 10 get a garment word before the name; the label is also kept on the shop
         // as categoryLabel for later use.
         if(item.type == 20) {
            this.shop.categoryLabel = new StringBuffer("áo ").append(item.name).toString();
         } else if(item.type == 10) {
            this.shop.categoryLabel = new StringBuffer("Quần ").append(item.name).toString();
         } else {
            this.shop.categoryLabel = item.name;
         }

         BagPanel.addLine(this.shop.categoryLabel);
         BagPanel.addLine(GameCanvas.formatPrice(item.prices[0], item.prices[1]));
         // Appends the required level to the level label, ItemTable.levelLabels[0].
         BagPanel.addLine((new StringBuffer()).append(ItemTable.levelLabels[0]).append(item.requiredLevel).toString());
         BagPanel.addLine((new StringBuffer("Tiền: ")).append(GameMidlet.player.getMoney()).toString());
      }
   }
}
