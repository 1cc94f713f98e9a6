/*
 * Menu action that opens the shop's purchase dialog for the item it was built with.
 */
package unnamed;

final class ShowPurchaseDialogAction implements Action
{
	private final Effect shopItem;
	
	ShowPurchaseDialogAction(ParkScreen owner, Effect shopItem)
	{
		this.shopItem = shopItem;
	}

	public final void execute()
	{
		ShopScreen.showPurchaseDialog(this.shopItem);
	}
}
