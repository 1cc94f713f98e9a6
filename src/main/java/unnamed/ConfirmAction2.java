package unnamed;

/**
 * "Xong" of the settings screen: saves the settings and goes back.
 */
final class ConfirmAction2 implements Action {
	private SettingsScreen owner;

	ConfirmAction2(SettingsScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.leave();
	}
}
