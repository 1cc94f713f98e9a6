package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The fishing record page of a player (reply 88): avatar, name, and the four values of the reply in
 * order: rank among anglers, angler level, fish caught, rare fish caught.
 */
final class PlayerInfoItem extends MenuItem {
	private final Player angler;
	private final byte rank;
	private final byte level;
	private final int fishCount;
	private final short rareCount;

	/**
	 * owner is not kept; text and action go to the menu row.
	 */
	PlayerInfoItem(FishingGame owner, String text, Action action, Player angler, byte rank, byte level, int fishCount, short rareCount) {
		super(text, action);
		this.angler = angler;
		this.rank = rank;
		this.level = level;
		this.fishCount = fishCount;
		this.rareCount = rareCount;
	}

	/**
	 * The five lines on the left and the avatar on the right, so that the page fits the short
	 * panel of touch screens (whose keypad takes the lower half).
	 */
	public final void draw(Graphics g, int x, int y) {
		this.angler.paint(g, 140, 40, false);
		Fonts.body.drawString(g, "Tên: " + this.angler.name, 0, 2, 0);
		Fonts.body.drawString(g, "Hạng: " + this.rank, 0, 16, 0);
		Fonts.body.drawString(g, "Cấp câu: " + this.level, 0, 30, 0);
		Fonts.body.drawString(g, "Số cá đã câu: " + this.fishCount, 0, 44, 0);
		Fonts.body.drawString(g, "Cá hiếm: " + this.rareCount, 0, 58, 0);
	}
}
