/*
 * Action bound to one login screen at construction; executing it hides that screen's register
 * panel.
 */
package unnamed;

final class HideRegisterAction implements Action {
	private LoginScreen owner;

	HideRegisterAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Hides the register panel.
		owner.hideRegisterPanel();
	}
}
