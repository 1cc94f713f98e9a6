package unnamed;

import main.GameMidlet;

/**
 * Thoát game.
 */
final class ExitAction implements Action {
	/**
	 * Constructor mặc định.
	 */
	ExitAction(ExitConfirmAction owner) {
	}

	/**
	 * Thực hiện: đóng kết nối rồi kết thúc MIDlet.
	 */
	public final void execute() {
		// Takes no state from the confirmation that built this action.
		GameMidlet.exit();
	}
}
