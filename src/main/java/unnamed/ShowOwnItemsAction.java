package unnamed;

import main.GameMidlet;

final class ShowOwnItemsAction implements Action {
	/**
	 * The owner is not kept; the request needs only the local player's id.
	 */
	ShowOwnItemsAction(ParkScreen owner) {
	}

	public final void execute() {
		// Asks for the local player's own items.
		GameClient.getInstance().requestItems(GameMidlet.player.id);
	}
}
