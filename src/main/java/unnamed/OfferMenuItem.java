/*
 * Menu entry for an offer in the park shop that draws the offer's image by level. When activated
 * while it is the selected row of the open bag panel, it fills that panel with the name, the price
 * from stats[0] and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class OfferMenuItem extends MenuItem
{
	private final Goods offer;
	private final int index;
	
	OfferMenuItem(ParkScreen owner, String text, Action action, Goods offer, int index)
	{
		super(text, action);
		this.offer = offer;
		this.index = index;
	}

	public final void draw(Graphics g, int x, int y)
	{
		// The image index comes from the offer's level, so that level must be in range for
		// ItemRegistry.regions.
		ItemRegistry.regions[this.offer.level].draw(g, x + 5, y + 5, 0);
	}

	public final void activate()
	{
		// Both checks are needed: every item in the list gets activate, and only the selected one
		// may overwrite the shared panel text.
		if(BagPanel.open && this.index == BagPanel.selectedIndex)
		{
			BagPanel.clear();
			BagPanel.addLine(this.offer.name);
			BagPanel.addLine(new StringBuffer("Giá: ").append(GameCanvas.formatNumber(this.offer.stats[0])).toString());
			BagPanel.addLine(new StringBuffer("Hiện có: ").append(GameMidlet.player.getMoney()).toString());
		}
	}
}
