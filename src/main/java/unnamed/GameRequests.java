package unnamed;

import main.GameCanvas;

/**
 * Requests of the bag and the friend list that no PacketSender class has.
 * <p>
 * Types and payloads (DataOutputStream order):
 * <ul>
 * <li>34 move an item between body and chest: short item id, byte where the item is now (0 worn,
 * 1 chest). Reply 34, to every player of the zone: int player id, short item id (the item is put
 * on or taken off, ParkScreen.useItem); to the sender only on refusal: int player id, short -1,
 * UTF reason.</li>
 * <li>35 remove a friend: int player id. No reply.</li>
 * </ul>
 */
public final class GameRequests {
	/**
	 * Kết nối.
	 */
	private NetConnection connection = NetConnection.getInstance();

	/**
	 * Yêu cầu.
	 */
	private Packet packet;

	/**
	 * Instance (global).
	 */
	private static GameRequests instance;

	/**
	 * Lấy instance (global).
	 */
	public static GameRequests getInstance() {
		if (instance == null) {
			instance = new GameRequests();
		}

		return instance;
	}

	/**
	 * Gửi tin.
	 */
	private void send() {
		connection.send(packet);
		packet.close();
	}

	/**
	 * Mặc hoặc cất vật phẩm.
	 * 
	 * @param itemId id vật phẩm.
	 * @param from 0 khi đang mặc (cất vào rương), 1 khi đang ở rương (mặc vào).
	 */
	public final void useItem(short itemId, byte from) {
		packet = new Packet((byte) 34);

		try {
			packet.getOutput().writeShort(itemId);
			packet.getOutput().writeByte(from);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Reply 34: a player has put an item on or taken it off.
	 */
	public final void onItemMoved(Packet reply) throws java.io.IOException {
		int playerId = reply.getInput().readInt();
		short itemId = reply.getInput().readShort();

		// -1 is a refusal, sent to the asking player only.
		if (itemId == -1) {
			GameCanvas.closeDialog();
			GameCanvas.showMessage(reply.getInput().readUTF());
			return;
		}

		ParkScreen.useItem(playerId, itemId);
	}

	/**
	 * Xóa bạn.
	 * 
	 * @param playerId id người bạn.
	 */
	public final void removeFriend(int playerId) {
		packet = new Packet((byte) 35);

		try {
			packet.getOutput().writeInt(playerId);
		} catch (Exception ex) {
		}

		send();
	}
}
