package unnamed;

/**
 * OK of the "area full" alert. The server leaves a player whose join was refused where it was, so
 * one already on a map stays there; only a first join, with no map shown yet, goes back to the map
 * screen.
 */
final class ParkErrorAction implements Action {
    ParkErrorAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        // Any other value means a map is already shown, and the player stays on it.
        if (MapScene.currentMap == -1) {
            ParkScreen.returnToMap();
        }
    }
}
