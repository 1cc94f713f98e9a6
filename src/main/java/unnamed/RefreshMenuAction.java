package unnamed;

final class RefreshMenuAction implements Action {
	private ParkScreen owner;

	RefreshMenuAction(ParkScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Opens the gift menu.
		owner.showGiftMenu();
	}
}
