/*
 * Opens the settings screen by entering its shared instance.
 */
package unnamed;

final class ShowSettingsAction implements ActionListener {
    ShowSettingsAction(TableMenu menu) {
    }

    public final void execute() {
        SettingsScreen.getInstance().enter();
    }
}
