package unnamed;

final class PanelRefreshAction implements Action {
	private ParkScreen owner;

	PanelRefreshAction(ParkScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Opens the social menu.
		owner.showSocialMenu();
	}
}
