package unnamed;

import main.GameCanvas;

/**
 * Cursor listener of the emote menu: stores the menu index plus 2, wrapped into 1..9, e.g. index 8
 * gives 10, which becomes 1.
 */
final class CloseMenuAction implements Action {
    CloseMenuAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        ParkScreen.giftCursor = GameCanvas.menus.selectedIndex + 2;
        if (ParkScreen.giftCursor > 9) {
            ParkScreen.giftCursor -= 9;
        }
    }
}
