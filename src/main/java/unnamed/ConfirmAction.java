package unnamed;

/**
 * Opens the settings screen.
 */
final class ConfirmAction implements ActionListener {
    ConfirmAction(TableMenu menu) {
    }

    public final void execute() {
        SettingsScreen.getInstance().enter();
    }
}
