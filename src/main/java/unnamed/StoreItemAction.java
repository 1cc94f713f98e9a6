package unnamed;

import main.GameCanvas;

/**
 * Stores an avatar slot's item: one useItem request is sent, then the dialog closes.
 */
final class StoreItemAction implements Action
{
	private final AvatarSlot item;
	
	/**
	 * The owner is not kept; only the slot is needed to send the move to the chest.
	 */
	StoreItemAction(ConfirmStoreItemAction owner, AvatarSlot item)
	{
		this.item = item;
	}

	public final void execute()
	{
		GameRequests.getInstance().useItem(item.itemId, (byte) 0);
		GameCanvas.closeDialog();
	}
}
