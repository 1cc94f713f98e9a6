package unnamed;

final class PanelHideAction implements Action {
	private LoginScreen owner;

	PanelHideAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Hides the owner's panel.
		owner.hidePanel();
	}
}
