package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class TableMenuItem extends MenuItem
{
	private final PlayerInfo seed;
	private final int index;
	
	TableMenuItem(ParkScreen owner, String text, Action action, PlayerInfo seed, int index)
	{
		super(text, action);
		this.seed = seed;
		this.index = index;
	}

	public final void draw(Graphics g, int x, int y)
	{
		// The image index comes from the seed's level, so that level must be in range for
		// ItemRegistry.regions.
		ItemRegistry.regions[this.seed.level].draw(g, x + 5, y + 5, 0);
	}

	public final void activate()
	{
		// The info lines are rewritten only when the bag panel is open and this item is the
		// selected one.
		if(BagPanel.open && this.index == BagPanel.selectedIndex)
		{
			BagPanel.clear();
			BagPanel.addLine(this.seed.nickname);
			BagPanel.addLine(new StringBuffer("Giá: ").append(GameCanvas.formatNumber(this.seed.stats[0])).toString());
			BagPanel.addLine(new StringBuffer("Hiện có: ").append(GameMidlet.player.getMoney()).toString());
		}
	}
}
