package unnamed;

final class PanelCloseAction implements Action {
	private LoginScreen owner;

	PanelCloseAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Closes the owner's panel.
		owner.closePanel();
	}
}
