package unnamed;

import main.GameCanvas;

final class FrameCounterAction implements Action {
	FrameCounterAction(ParkScreen owner) {
	}

	/**
	 * Offsets the frame timer by 2 and wraps into 1..6, e.g. 5 gives 7, then 1.
	 */
	public final void execute() {
		ParkScreen.friendCursor = GameCanvas.menus.selectedIndex + 2;
		if (ParkScreen.friendCursor > 6)
			ParkScreen.friendCursor -= 6;
	}
}
