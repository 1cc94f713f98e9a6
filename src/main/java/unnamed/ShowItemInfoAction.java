package unnamed;

final class ShowItemInfoAction implements Action
{
	private final Effect shopItem;
	
	ShowItemInfoAction(ParkScreen owner, Effect shopItem)
	{
		this.shopItem = shopItem;
	}

	public final void execute()
	{
		// Opens the purchase dialog for the stored product.
		ShopScreen.showPurchaseDialog(this.shopItem);
	}
}
