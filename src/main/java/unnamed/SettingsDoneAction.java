package unnamed;

/**
 * "Xong" of the settings screen: saves the settings and goes back.
 */
final class SettingsDoneAction implements Action {
	private SettingsScreen owner;

	SettingsDoneAction(SettingsScreen owner) {
		this.owner = owner;
	}

	/**
	 * Acts on the SettingsScreen it was built for, not a shared instance.
	 */
	public final void execute() {
		owner.leave();
	}
}
