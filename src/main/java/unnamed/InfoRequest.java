package unnamed;

import main.GameMidlet;

/**
 * Request for the stats of a player (-21, sent by ParkPacketSender.requestProfile: int player id).
 * The server also sends the local player his own stats when he joins the park and when they
 * change.
 * <p>
 * Reply -21: int player id, -1 when the player cannot be viewed; otherwise UTF level text, then
 * one byte each (0 to 100) for experience, health, anger, happiness, energy and satiety, then int
 * attack bonus, int defence bonus.
 */
public final class InfoRequest {
	private static InfoRequest instance;

	/**
	 * Screen that gets the stats; the park when no request set one.
	 */
	private ParkScreen listener;

	public static InfoRequest getInstance() {
		if (instance == null) {
			instance = new InfoRequest();
		}

		return instance;
	}

	/**
	 * The listener stays set after the reply, so later -21 replies, such as the local player's own
	 * updates, also go to it.
	 */
	public final void request(int playerId, ParkScreen listener) {
		this.listener = listener;
		ParkPacketSender.getInstance().requestProfile(playerId);
	}

	/**
	 * Reply -21.
	 */
	public final void onInfo(Packet reply) throws java.io.IOException {
		int playerId = reply.getInput().readInt();
		PlayerStats info = null;

		// For -1 nothing more is read, and the listener gets a null info.
		if (playerId != -1) {
			info = new PlayerStats();
			info.levelText = reply.getInput().readUTF();
			info.experience = reply.getInput().readByte();
			info.health = reply.getInput().readByte();
			info.anger = reply.getInput().readByte();
			info.happiness = reply.getInput().readByte();
			info.energy = reply.getInput().readByte();
			info.satiety = reply.getInput().readByte();
			info.attackBonus = reply.getInput().readInt();
			info.defenseBonus = reply.getInput().readInt();
		}

		// The first stats of the local player (sent when he joins the park) have nothing to be
		// compared with.
		if (playerId == GameMidlet.player.id && GameMidlet.playerInfo == null) {
			// Set only while still null; later stats of the local player do not replace it here.
			GameMidlet.playerInfo = info;
		}

		(listener != null ? listener : ParkScreen.getInstance()).onInfoReceived(playerId, info);
	}
}
