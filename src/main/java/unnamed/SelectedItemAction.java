package unnamed;

import main.GameMidlet;

final class SelectedItemAction implements Action {
	SelectedItemAction(ParkScreen owner) {
	}

	public final void execute() {
		// Selects the local player's own id.
		GameClient.getInstance().requestItems(GameMidlet.player.id);
	}
}
