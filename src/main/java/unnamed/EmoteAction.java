package unnamed;

final class EmoteAction implements Action {
	private ParkScreen owner;
	private final int emote;

	EmoteAction(ParkScreen parkScreen, int emote) {
		owner = parkScreen;
		this.emote = emote;
	}

	public final void execute() {
		// Emote 0 sends action 4; any other emote sends 4 + emote.
		if (emote == 0) {
			ParkScreen.sendAction(4);
			return;
		}
		// For example, emote 3 sends action 7 and emote 9 sends 13.
		ParkScreen.sendAction(4 + emote);
	}
}
