package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class PlayerMenuItem extends MenuItem
{
	private final Product target;
	private final int index;
	
	PlayerMenuItem(ParkScreen owner, String text, Action action, Product target, int index)
	{
		super(text, action);
		this.target = target;
		this.index = index;
	}

	public final void draw(Graphics g, int x, int y)
	{
		// Draws the product offset 12 pixels into the cell.
		this.target.draw(g, x + 12, y + 12, 3);
	}

	public final void activate()
	{
		// The panel lines are replaced only while the bag panel is open and this is the selected
		// index.
		if(BagPanel.open && this.index == BagPanel.selectedIndex)
		{
			BagPanel.clear();
			BagPanel.addLine(this.target.name);
			BagPanel.addLine(GameCanvas.formatStats(this.target.stats[0], this.target.stats[1]));
			
			// Quantity applies only to Item products, so other products get no quantity line.
			if(target instanceof Item)
			{
				BagPanel.addLine(new StringBuffer(String.valueOf(Labels.texts[0])).append(((Item)this.target).quantity).toString());
			}
			
			BagPanel.addLine(new StringBuffer("Tiền: ").append(GameMidlet.player.coins).toString());
		}
	}
}
