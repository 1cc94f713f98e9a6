package unnamed;

import main.GameCanvas;

/**
 * Đăng nhập.
 */
final class LoginRequestAction implements Action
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
	LoginRequestAction(LoginScreen screen) {
		this.screen = screen;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		// As RegisterAction, with the login choice.
		GameCanvas.showWaiting("Đang đăng nhập...");
		screen.password = screen.passwordField.getText();
		// connect comes first: it sets registering to false and opens the chosen city's connection
		// when needed.
		LoginScreen.connect(screen, true);
		// The name is sent lower-cased.
		GameClient.getInstance().login(screen.usernameField.getText().toLowerCase());
	}
}
