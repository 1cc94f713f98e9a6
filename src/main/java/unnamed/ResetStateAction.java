package unnamed;

final class ResetStateAction implements Action {
	private ShopScreen target;

	ResetStateAction(ShopScreen target) {
		this.target = target;
	}

	/**
	 * Returns the shop to the park menu and clears selection, hover and beauty mode.
	 */
	public final void execute() {
		ShopScreen shop;
		(shop = target).parentMenu = ParkScreen.getInstance().menuRoot;
		shop.selectedItem = null;
		shop.hoveredItem = null;
		shop.beautyMode = false;
	}
}
