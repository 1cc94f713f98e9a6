package unnamed;

/**
 * Carries no index, so the owner decides which item is chosen.
 */
final class ChooseMenuItemAction implements Action {
	private LoginScreen owner;

	ChooseMenuItemAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Runs the chosen menu item.
		owner.chooseMenuItem();
	}
}
