package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class ConfirmStoreItemAction implements Action
{
	private final int ownerId;
	private final Item itemInfo;
	private final AvatarSlot item;
	
	/**
	 * The screen is not kept; only the id, the item info and the slot are.
	 */
	ConfirmStoreItemAction(ParkScreen owner, int ownerId, Item itemInfo, AvatarSlot item)
	{
		this.ownerId = ownerId;
		this.itemInfo = itemInfo;
		this.item = item;
	}

	public final void execute()
	{
		// This only acts when the owner is the current user and the item is not already
		// in the bag.
		if(this.ownerId == GameMidlet.player.id)
		{
			if(!ItemRegistry.isInBag(this.itemInfo.itemId))
			{
				// StoreItemAction gets this action as its parent, as the discard actions do.
				GameCanvas.showConfirm("Bạn có muốn bỏ món đồ này vào rương không ?", new StoreItemAction(this, this.item));
			}	
		}
	}
}
