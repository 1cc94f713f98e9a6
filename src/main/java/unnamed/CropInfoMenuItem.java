package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Menu item for a crop; shows its growth time, price and income in the bag panel.
 */
final class CropInfoMenuItem extends MenuItem {
	private final int cropIndex;

	CropInfoMenuItem(final FarmScreen farm, final String label, final Action action, final int cropIndex) {
		super(label, action);
		this.cropIndex = cropIndex;
	}

	/**
	 * Frame 7 of the crop's sprite, placed 12px into the cell.
	 */
	public final void draw(final Graphics g, final int x, final int y) {
		CropTable.crops[this.cropIndex].drawFrame(g, 7, x + 12, y + 12, 3);
	}

	public final void activate() {
		// Details are written only while the bag panel is visible and this crop is the selected
		// one; otherwise activating does nothing.
		if (BagPanel.open && this.cropIndex == BagPanel.selectedIndex) {
			BagPanel.clear();
			// growHours is shown as the growth time, followed by the hours label.
			BagPanel.addLine(new StringBuffer(String.valueOf(CropTable.crops[this.cropIndex].name)).append("(").append(CropTable.crops[this.cropIndex].growHours).append(" Giờ").append(")").toString());
			BagPanel.addLine(new StringBuffer("Giá: ").append(GameCanvas.formatPrice(CropTable.crops[this.cropIndex].prices[0], CropTable.crops[this.cropIndex].prices[1])).toString());
			// Income is harvest count times sell price, e.g. 10 times 5 gives 50.
			BagPanel.addLine(new StringBuffer("Thu nhập: ").append(GameCanvas.formatNumber(CropTable.crops[this.cropIndex].harvestYield * CropTable.crops[this.cropIndex].producePrice)).toString());
			// coins[1] is the balance shown under the farm account label.
			BagPanel.addLine(new StringBuffer("TK Nông trại: ").append(GameCanvas.formatNumber(GameMidlet.player.coins[1])).toString());
		}
	}
}
