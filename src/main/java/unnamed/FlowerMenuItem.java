/*
 * Menu entry for the falling-flower gift, drawn as the park screen's flower icon; activating it
 * while the bag is open fills the bag panel with its name, price and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class FlowerMenuItem extends MenuItem {
    FlowerMenuItem(ParkScreen parkScreen, String name, ActionListener action) {
        super(name, action);
    }

    public final void draw(Graphics g, int x, int y) {
        g.drawImage(ParkScreen.flowerIcon, x, y, 0);
    }

    public final void activate() {
        if (BagPanel.open) {
            ShopScreen inventory = ShopScreen.getInstance();
            // An index equal to the shop item count is one past the last shop item, the slot this
            // entry fills.
            if (inventory.items.size() == BagPanel.selectedIndex) {
                BagPanel.clear();
                BagPanel.addLine("Tên: Hoa rơi");
                BagPanel.addLine("Giá: 1000$");
                BagPanel.addLine("Tiền: " + GameMidlet.player.getMoney());
            }
        }
    }
}
