package unnamed;

final class PanelRedrawAction implements Action {
	private LoginScreen owner;

	PanelRedrawAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Redraws the owner.
		owner.redraw();
	}
}
