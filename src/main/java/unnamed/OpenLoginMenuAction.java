/*
 * Action that opens the menu of the login screen it holds.
 */
package unnamed;

final class OpenLoginMenuAction implements Action {
	private LoginScreen owner;

	OpenLoginMenuAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Opens the menu.
		owner.openMenu();
	}
}
