/*
 * Tries to buy one food item for the player. It refuses when the player's money is below the price
 * in stats[0] or when satiety is already 100 or more; otherwise it sends the purchase by the
 * food's id and closes the dialog.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class BuyFoodAction implements Action
{
	private final Goods food;
	
	/**
	 * The owner screen is not kept; only the food is needed for the price check and the request.
	 */
	BuyFoodAction(ParkScreen owner, Goods food)
	{
		this.food = food;
	}

	public final void execute()
	{
		if(GameMidlet.player.getMoney() < this.food.stats[0])
		{
			GameCanvas.showMessage("Bạn không đủ tiền");
		}
		else
		{
			if(GameMidlet.playerInfo.satiety >= 100)
			{
				GameCanvas.showMessage("Đừng ăn nhiều quá.");
			}
			else
			{
				ParkPacketSender.getInstance().buyFood(this.food.id);
				GameCanvas.closeDialog();
			}
		}
	}
}
