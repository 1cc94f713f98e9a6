/*
 * Menu entry for a shop product that draws the product's Effect. When activated while it is the
 * selected row of the open bag panel, it fills that panel with the name, the formatted price pair
 * and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class ProductMenuItem extends MenuItem
{
	private final Effect target;
	private final int index;
	
	ProductMenuItem(ParkScreen owner, String text, Action action, Effect target, int index)
	{
		super(text, action);
		this.target = target;
		this.index = index;
	}

	public final void draw(Graphics g, int x, int y)
	{
		this.target.draw(g, x + 12, y + 12, 3);
	}

	public final void activate()
	{
		// Every item gets activate, so this check keeps the shared panel showing only the selected
		// product.
		if(BagPanel.open && this.index == BagPanel.selectedIndex)
		{
			BagPanel.clear();
			BagPanel.addLine(this.target.name);
			BagPanel.addLine(GameCanvas.formatPrice(this.target.prices[0], this.target.prices[1]));
			
			// Only Item targets have a required level, so other effects get no level line.
			if(target instanceof Item)
			{
				BagPanel.addLine(new StringBuffer(String.valueOf(Texts.detailLabels[2])).append(((Item)this.target).requiredLevel).toString());
			}
			
			BagPanel.addLine(new StringBuffer("Tiền: ").append(GameMidlet.player.getMoney()).toString());
		}
	}
}
