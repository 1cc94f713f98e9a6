/*
 * A button listener that passes a press to the park screen it was built with, so that screen opens
 * its own action menu.
 */
package unnamed;

/**
 * Shows the owner's action menu.
 */
final class ActionMenuAction implements ActionListener {
    private ParkScreen owner;

    ActionMenuAction(ParkScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.showActionMenu();
    }
}
