package unnamed;

/**
 * Opens the menu of other functions.
 */
final class OpenOtherFunctionsAction implements Action {
    OpenOtherFunctionsAction(final MainMenuAction parent) {
    }

    OpenOtherFunctionsAction(final RoomListScreen parent) {
    }

    /**
     * Shows the stats menu of the shared RoomListScreen screen.
     */
    public final void execute() {
        RoomListScreen.getInstance().showStatsMenu();
    }
}
