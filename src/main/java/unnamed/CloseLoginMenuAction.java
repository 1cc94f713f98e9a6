/*
 * Hides the login screen's menu by calling the static setMenuVisible with false.
 */
package unnamed;

final class CloseLoginMenuAction implements Action {
	private LoginScreen owner;

	CloseLoginMenuAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		LoginScreen.setMenuVisible(owner, false);
	}
}
