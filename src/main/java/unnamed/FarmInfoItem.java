/*
 * Draws a farmer's info panel: portrait, name, two stat lines, the main balance and, when present,
 * the farm balance. The first stat line reads live bonuses from the shared playerInfo when the
 * farmer is the local player. A long balance line moves the shared ParkScreen.origin, so the x
 * used for that text stays in the static field after the call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class FarmInfoItem extends MenuItem
{
	private final Player farmer;
	FarmInfoItem(String text, Action action, Player farmer)
	{
		super(text, action);
		this.farmer = farmer;
	}

	public final void draw(Graphics g, int x, int y)
	{
		this.farmer.paint(g, 60, 40, false);
		Fonts.body.drawString(g, "Tên: " + this.farmer.name, 0, 45, 0);
		
		// Ids are compared rather than objects, so the local player's own panel always shows the
		// current playerInfo bonuses instead of the farmer's stored baseA and percentA.
		if(this.farmer.id == GameMidlet.player.id)
		{
			Fonts.body.drawString(g, new StringBuffer(String.valueOf(Texts.detailLabels[0])).append(GameMidlet.playerInfo.attackBonus).append(" + ").append(GameMidlet.playerInfo.defenseBonus).append("%").toString(), 0, 60, 0);
		}
		else
		{
			Fonts.body.drawString(g, new StringBuffer(String.valueOf(Texts.detailLabels[0])).append(this.farmer.baseA).append(" + ").append(this.farmer.percentA).append("%").toString(), 0, 60, 0);
		}

		Fonts.body.drawString(g, new StringBuffer(String.valueOf(Texts.detailLabels[1])).append(this.farmer.baseB).append(" + ").append(this.farmer.percentB).append("%").toString(), 0, 75, 0);
		String text = "TK Chính: " + GameCanvas.formatNumber(this.farmer.getMoney());
		
		// A value of -1 in coins[2] means the second balance is not shown.
		if(this.farmer.coins[2] != -1)
		{
			text = new StringBuffer(String.valueOf(text)).append(" - ").append(GameCanvas.formatNumber(this.farmer.coins[2])).append("lượng").toString();
		}

		int width;
		// At 135 pixels or less the origin is left alone; above that the overflow beyond 130 is
		// passed on, so a width of 150 shifts the origin by 20.
		if((width = Fonts.normal.stringWidth(text)) > 135)
		{
			ParkScreen.origin = GameCanvas.shiftOrigin(ParkScreen.origin, width - 130);
		}

		// Only this line uses origin.x; the other lines stay at x 0, so only the balance text
		// moves when it is too wide.
		Fonts.body.drawString(g, text, ParkScreen.origin.x, 90, 0);
		// The farm balance line appears only when coins[1] is not -1.
		if(this.farmer.coins[1] != -1)
		{
			Fonts.body.drawString(g, new StringBuffer("TK Nông trại: ").append(GameCanvas.formatNumber(this.farmer.coins[1])).toString(), 0, 105, 0);
		}
	}
}
