package unnamed;

import main.GameCanvas;

/**
 * Tiếp tục trò chơi.
 */
final class ResumeGameAction implements Action {
	/**
	 * Constructor mặc định.
	 */
	ResumeGameAction(LoginScreen loginScreen) {
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		// This only resumes the canvas, and the login screen is not used.
		GameCanvas.closeDialog();
	}
}
