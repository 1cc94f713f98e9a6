package unnamed;

import main.GameCanvas;

/**
 * Sets the social menu cursor to the menu index plus 2, wrapped into 1..6; for example, index 5 gives 7,
 * which becomes 1.
 */
final class SocialCursorAction implements ActionListener {
    SocialCursorAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        // Only menu indices up to 10 land in 1..6; a single subtraction cannot wrap 13 or more.
        ParkScreen.socialCursor = GameCanvas.menus.selectedIndex + 2;
        if (ParkScreen.socialCursor > 6) {
            ParkScreen.socialCursor -= 6;
        }
    }
}
