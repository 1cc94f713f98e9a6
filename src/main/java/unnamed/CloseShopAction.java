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
		target.leftCommand = ParkScreen.getInstance().menuItem;
		target.centerCommand = null;
		target.rightCommand = null;
		// Cleared here, so the next opening of this shop starts with beauty mode off.
		target.beautyMode = false;
		ParkScreen.getInstance().enter();
	}
}
