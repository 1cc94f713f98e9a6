package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class BuyItemAction3 implements Action
{
	private final int actionCode;
	private final Item itemInfo;
	private final AvatarSlot item;
	
	BuyItemAction3(ParkScreen owner, int actionCode, Item itemInfo, AvatarSlot item)
	{
		this.actionCode = actionCode;
		this.itemInfo = itemInfo;
		this.item = item;
	}

	public final void execute()
	{
		// This only acts when the code matches the current user's id and the item is not already
		// in the bag.
		if(this.actionCode == GameMidlet.player.id)
		{
			if(!ItemRegistry.isInBag(this.itemInfo.itemId))
			{
				GameCanvas.showConfirm("Bạn có muốn bỏ món đồ này vào rương không ?", new ConfirmSellAction(this, this.item));
			}	
		}
	}
}
