package unnamed;

import main.GameMidlet;

/**
 * Bound to one ParkScreen; execute itself reads only static state.
 */
final class PoseAction implements Action {
	private ParkScreen owner;
	private final int index;

	PoseAction(ParkScreen owner, int index) {
		this.owner = owner;
		// index must be a valid position in ParkScreen.actionPoses.
		this.index = index;
	}

	/**
	 * Ignored while the local player is in state 2; index maps through actionPoses.
	 */
	public final void execute() {
		if (GameMidlet.player.state != 2)
			ParkScreen.doAction(ParkScreen.actionPoses[this.index]);
	}
}
