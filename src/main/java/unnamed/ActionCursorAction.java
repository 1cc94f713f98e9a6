/*
 * Maps the chosen menu row to the park screen's action cursor: rows 0 to 2 give 2 to 4, and row 3
 * gives 5, which wraps to 1.
 */
package unnamed;

final class ActionCursorAction implements Action {
	ActionCursorAction(ParkScreen parkScreen) {
	}

	public final void execute() {
		ParkScreen.actionCursor = main.GameCanvas.menus.selectedIndex + 2;
		if (ParkScreen.actionCursor > 4) {
			ParkScreen.actionCursor -= 4;
		}
	}
}
