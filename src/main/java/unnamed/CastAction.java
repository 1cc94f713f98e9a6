package unnamed;

import main.GameCanvas;

/**
 * "Quăng câu": asks the server to cast the local player's line and waits for reply 82.
 */
final class CastAction implements Action {
	private FishingGame owner;

	CastAction(FishingGame owner) {
		this.owner = owner;
	}

	public final void execute() {
		// The cast key is taken away below, so the line cannot be cast twice.
		GameCanvas.showWaiting();
		ParkPacketSender.getInstance().castRod();
		// The cast key comes back when the round is over (onFishCaught).
		this.owner.centerCommand = null;
	}
}
