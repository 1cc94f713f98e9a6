package unnamed;

/**
 * Shows the owner's profile again.
 */
final class RefreshAction implements ActionListener {
    private ParkScreen owner;

    RefreshAction(ParkScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.showProfile();
    }
}
