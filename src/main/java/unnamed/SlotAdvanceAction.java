package unnamed;

import main.GameCanvas;

/**
 * Sets the fight cursor to the menu index plus 2, wrapped into 1..6; for example, index 5 gives 7,
 * which becomes 1.
 */
final class SlotAdvanceAction implements ActionListener {
    SlotAdvanceAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        ParkScreen.fightCursor = GameCanvas.currentMenu.selectedIndex + 2;
        if (ParkScreen.fightCursor > 6) {
            ParkScreen.fightCursor -= 6;
        }
    }
}
