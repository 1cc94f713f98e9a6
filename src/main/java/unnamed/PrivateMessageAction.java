package unnamed;

/**
 * Opens a private chat with the selected player.
 */
final class PrivateMessageAction implements ActionListener {
    private ParkScreen owner;

    PrivateMessageAction(ParkScreen owner) {
        this.owner = owner;
    }

    /**
     * Runs on the ParkScreen given at construction, not a shared instance.
     */
    public final void execute() {
        this.owner.openPrivateChat();
    }
}
