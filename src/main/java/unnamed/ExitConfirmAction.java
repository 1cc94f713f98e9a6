/*
 * Login-screen action showing an exit confirmation; confirming runs ExitAction.
 */
package unnamed;

import main.GameCanvas;

final class ExitConfirmAction implements Action {
	ExitConfirmAction(LoginScreen owner) {
	}

	public final void execute() {
		GameCanvas.showConfirm("Bạn có muốn thoát không ?", new ExitAction(this));
	}
}
