package unnamed;

final class PanelShowAction implements Action {
	private LoginScreen owner;

	PanelShowAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Shows the owner's panel.
		owner.showPanel();
	}
}
