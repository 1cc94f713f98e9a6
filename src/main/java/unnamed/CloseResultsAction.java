package unnamed;

import main.GameCanvas;

final class CloseResultsAction implements Action {
	/**
	 * Keeps no owner; execute acts on the ResultsScreen singleton.
	 */
	CloseResultsAction(ResultsScreen owner) {
	}

	public final void execute() {
		// Leaves the screen and clears the selected entry.
		GameCanvas.closeDialog();
		ResultsScreen.selectedEntry = null;
		ResultsScreen.getInstance().close();
	}
}
