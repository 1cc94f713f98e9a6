package unnamed;

/**
 * Opens the menu of other functions.
 */
final class OpenOtherFunctionsAction implements Action {
    OpenOtherFunctionsAction(final MainMenuAction parent) {
    }

    OpenOtherFunctionsAction(final Assets parent) {
    }

    /**
     * Shows the stats menu of the shared Assets screen.
     */
    public final void execute() {
        Assets.getInstance().showStatsMenu();
    }
}
