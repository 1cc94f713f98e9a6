package unnamed;

/**
 * Shows the owner's category menu again.
 */
final class ReloadAction implements ActionListener {
    private ParkScreen owner;

    ReloadAction(ParkScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.showCategoryMenu();
    }
}
