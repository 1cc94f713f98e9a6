package unnamed;

/**
 * The park's right soft key, which has no label: the message screen while messages wait (their
 * number shows at the top right), otherwise the settings list.
 */
final class BlankAction implements Action {
    private final ParkScreen owner;

    BlankAction(ParkScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Any waiting message comes first, so the settings list opens only when the count is zero
        // or below.
        if (BaseScreen.badgeCount > 0) {
            ParkScreen.openMessages();
        } else {
            owner.showSettingsMenu();
        }
    }
}
