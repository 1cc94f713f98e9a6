package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import main.GameMidlet;

/**
 * Điều khoản sử dụng.
 */
final class OpenTermsAction implements Action {

	/**
	 * Constructor mặc định.
	 * 
	 * @param screen Màn hình đăng nhập.
	 */
	OpenTermsAction(LoginScreen screen) {
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		// The terms page is opened through the platform, and then the MIDlet exits. If the
		// platform can't handle the request, the app keeps running.
		try {
			GameMidlet.midlet.platformRequest("http://gamestudio.example/dieukhoan.htm");
			GameMidlet.exit();
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}
}
