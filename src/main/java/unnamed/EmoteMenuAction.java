/*
 * Bound to a park screen at construction; running it calls that screen's showEmoteMenu.
 */
package unnamed;

final class EmoteMenuAction implements Action {
	private ParkScreen owner;

	EmoteMenuAction(ParkScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Opens the emote menu.
		owner.showEmoteMenu();
	}
}
