package unnamed;

import main.GameCanvas;

/**
 * Đăng ký.
 */
final class RegisterAction implements Action
{
	/**
	 * Màn hình đăng nhập.
	 */
	private LoginScreen screen;

	/**
	 * Constructor mặc định.
	 * 
	 * @param screen Màn hình.
	 */
	RegisterAction(LoginScreen screen) {
		this.screen = screen;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		GameCanvas.showWaiting("Đang đăng ký...");
		GameCanvas.showWaiting();

		// The password is captured before connecting. Login is then sent with the lowercased
		// username.
		screen.password = screen.passwordField.getText();
		LoginScreen.connect(screen, false);
		GameClient.getInstance().login(screen.usernameField.getText().toLowerCase());
	}
}
