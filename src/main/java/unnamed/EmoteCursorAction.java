package unnamed;

import main.GameCanvas;

/**
 * Cursor listener of the emote menu: stores the menu index plus 2, wrapped into 1..9, e.g. index 8
 * gives 10, which becomes 1.
 */
final class EmoteCursorAction implements Action {
    EmoteCursorAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        ParkScreen.emoteCursor = GameCanvas.menus.selectedIndex + 2;
        // Indices 0..7 give 2..9 unchanged; index 8 wraps to 1, and index 9 to 2.
        if (ParkScreen.emoteCursor > 9) {
            ParkScreen.emoteCursor -= 9;
        }
    }
}
