package unnamed;

final class ShopRefreshAction implements Action {
	ShopRefreshAction(ParkScreen owner) {
	}

	public final void execute() {
		// Opens the settings screen.
		SettingsScreen.getInstance().enter();
	}
}
