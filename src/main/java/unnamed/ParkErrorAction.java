package unnamed;

/**
 * OK of the "area full" alert: closes it and goes back to the map.
 */
final class ParkErrorAction implements Action {
    ParkErrorAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        ParkScreen.returnToMap();
    }
}
