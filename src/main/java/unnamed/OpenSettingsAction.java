/*
 * Park-menu action that switches to the settings screen.
 */
package unnamed;

final class OpenSettingsAction implements Action {
	OpenSettingsAction(ParkScreen owner) {
	}

	public final void execute() {
		SettingsScreen.getInstance().enter();
	}
}
