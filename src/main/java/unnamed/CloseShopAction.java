package unnamed;

final class CloseShopAction implements Action {
	private ShopScreen target;

	CloseShopAction(ShopScreen target) {
		this.target = target;
	}

	/**
	 * Returns the shop to the park menu, clears the other soft keys and beauty mode, and shows the
	 * park again.
	 */
	public final void execute() {
		ShopScreen shop;
		(shop = target).leftCommand = ParkScreen.getInstance().menuItem;
		shop.centerCommand = null;
		shop.rightCommand = null;
		shop.beautyMode = false;
		ParkScreen.getInstance().enter();
	}
}
