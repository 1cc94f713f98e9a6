package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/**
 * "Thông tin bản thân": asks for the local player's fishing record; reply 88 shows it.
 */
final class MyFishingInfoAction implements Action {
	private FishingGame owner;

	MyFishingInfoAction(FishingGame owner) {
		this.owner = owner;
	}

	public final void execute() {
		GameCanvas.showWaiting();
		// The waiting indicator goes up before the request is queued. The type is written as one
		// byte after the id.
		ParkPacketSender.getInstance().requestFishInfo(GameMidlet.player.id, 2);
	}
}
