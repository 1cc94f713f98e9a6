package unnamed;

import main.GameCanvas;

final class ConfirmSellAction implements Action
{
	private final AvatarSlot item;
	
	/**
	 * The owner is not kept; only the slot is needed to send the sale.
	 */
	ConfirmSellAction(BuyItemAction3 owner, AvatarSlot item)
	{
		this.item = item;
	}

	public final void execute()
	{
		GameClient.getInstance().sellItem(item.id, (byte) 0);
		GameCanvas.closeMenu();
	}
}
