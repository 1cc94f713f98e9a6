package unnamed;

import main.GameCanvas;

final class ClearSelectionAction implements Action {
	ClearSelectionAction(ResultsScreen owner) {
	}

	public final void execute() {
		// Leaves the screen and clears the selected entry.
		GameCanvas.closeDialog();
		ResultsScreen.selectedEntry = null;
		ResultsScreen.getInstance().close();
	}
}
