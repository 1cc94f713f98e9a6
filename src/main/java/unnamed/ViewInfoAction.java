package unnamed;

/**
 * "Xem thông tin" in the social menu: requests the selected player's page.
 */
final class ViewInfoAction implements Action {
    private ParkScreen owner;

    ViewInfoAction(ParkScreen parkScreen) {
        owner = parkScreen;
    }

    /**
     * The selection can be cleared while the menu is open (the target walked away), so it is
     * checked first.
     */
    public final void execute() {
        // selectedPlayer is static and shared, so it is checked again here rather than when the
        // menu opened.
        if (ParkScreen.selectedPlayer == null) {
            return;
        }
        owner.showTarget(ParkScreen.selectedPlayer.id);
    }
}
