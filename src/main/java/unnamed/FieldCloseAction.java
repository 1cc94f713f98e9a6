package unnamed;

final class FieldCloseAction implements Action {
	private LoginScreen owner;

	FieldCloseAction(LoginScreen owner) {
		this.owner = owner;
	}

	/**
	 * Hides the login menu of the owning screen.
	 */
	public final void execute() {
		LoginScreen.setMenuVisible(owner, false);
	}
}
