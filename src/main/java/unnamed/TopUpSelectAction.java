package unnamed;

import main.GameCanvas;

/**
 * Stores the row chosen in the top-up menu before its action runs.
 */
final class TopUpSelectAction implements Action {
	private TopUpMenu owner;

	TopUpSelectAction(TopUpMenu owner) {
		this.owner = owner;
	}

	public final void execute() {
		// selected also becomes the highlighted row the next time show() runs.
		owner.selected = GameCanvas.menus.selectedIndex;
	}
}
