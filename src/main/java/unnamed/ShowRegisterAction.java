/*
 * Menu action bound to a login screen; running it switches that screen to registration.
 */
package unnamed;

final class ShowRegisterAction implements Action {
	private LoginScreen owner;

	ShowRegisterAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Shows the register panel.
		owner.showRegisterPanel();
	}
}
