package unnamed;

import main.GameCanvas;

/**
 * "Xong": tells the server the round's result has been seen and waits for reply 85.
 */
final class FishingDoneAction implements Action {
	private FishingGame owner;

	FishingDoneAction(FishingGame owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Shown before sending, so the wait is up before reply 85 can arrive.
		GameCanvas.showWaiting();
		ParkPacketSender.getInstance().fishingDone();
	}
}
