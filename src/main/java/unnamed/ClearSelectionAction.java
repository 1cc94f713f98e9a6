package unnamed;

import main.GameCanvas;

final class ClearSelectionAction implements Action {
	ClearSelectionAction(LobbyScreen owner) {
	}

	public final void execute() {
		// Leaves the screen and clears the selected lobby entry.
		GameCanvas.closeDialog();
		LobbyScreen.selectedEntry = null;
		LobbyScreen.getInstance().close();
	}
}
