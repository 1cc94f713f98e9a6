package unnamed;

final class PanelUpdateAction implements Action {
	private LoginScreen owner;

	PanelUpdateAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Refreshes the owner's panel.
		owner.refreshPanel();
	}
}
