package unnamed;

import main.GameCanvas;

/**
 * The owner is not kept, because the cursor is static ParkScreen state.
 */
final class MenuCursorAction implements Action {
	MenuCursorAction(ParkScreen owner) {
	}

	/**
	 * Stores the menu index plus 2 as the main menu's cursor, wrapped into 1..6, e.g. 5 gives 7, then 1.
	 */
	public final void execute() {
		ParkScreen.menuCursor = GameCanvas.menus.selectedIndex + 2;
		if (ParkScreen.menuCursor > 6)
			ParkScreen.menuCursor -= 6;
	}
}
