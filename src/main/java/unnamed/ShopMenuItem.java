package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * 商店物品菜单项：画出物品贴图，并显示名称、价格等细节
 */
final class ShopMenuItem extends MenuItem {
   private ShopScreen items;
   private final int slotIndex;

   ShopMenuItem(ShopScreen items, String text, Action action, int slotIndex) {
      super(text, action);
      this.items = items;
      this.slotIndex = slotIndex;
   }
// 画出物品贴图
   public final void draw(Graphics graphics, int x, int y) {
      ((Item)this.items.items.elementAt(this.slotIndex)).draw(graphics, x + 5, y + 5, 0);
   }

   /**
    * Fills the bag info lines only when the bag is open and this slot is the selected one;
    * otherwise nothing happens.
    */
   public final void activate() {
      if(BagPanel.open && this.slotIndex == BagPanel.selectedIndex) {
         ShopScreen screen = this.items;
         BagPanel.clear();
         Item item = (Item)screen.items.elementAt(this.slotIndex);
         screen.categoryLabel = "";
         // Types 20 and 10 get a prefix word in front of the item name; every other type shows the
         // bare name.
         if(item.type == 20) {
            screen.categoryLabel = new StringBuffer("áo ").append(item.name).toString();
         } else if(item.type == 10) {
            screen.categoryLabel = new StringBuffer("Quần ").append(item.name).toString();
         } else {
            screen.categoryLabel = item.name;
         }

         BagPanel.addLine(screen.categoryLabel);
         BagPanel.addLine(GameCanvas.formatPrice(item.prices[0], item.prices[1]));
         // Appends the required level to the level label, ItemTable.counts[0].
         BagPanel.addLine((new StringBuffer()).append(ItemTable.counts[0]).append(item.requiredLevel).toString());
         BagPanel.addLine((new StringBuffer("Tiền: ")).append(GameMidlet.player.getMoney()).toString());
      }
   }
}
