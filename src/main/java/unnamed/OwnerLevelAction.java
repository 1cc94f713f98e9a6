package unnamed;

final class OwnerLevelAction implements Action {
	private ParkScreen owner;
	private final int level;

	OwnerLevelAction(ParkScreen parkScreen, int level) {
		owner = parkScreen;
		this.level = level;
	}

	public final void execute() {
		// Level 0 sends action 4; any other level sends 4 + level.
		if (level == 0) {
			ParkScreen.sendAction(4);
			return;
		}
		ParkScreen.sendAction(4 + level);
	}
}
