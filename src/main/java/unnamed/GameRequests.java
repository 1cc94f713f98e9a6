package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Requests of the bag and the friend list that no *PacketSender class has, and the bag's replies
 * (handlePacket).
 * <p>
 * Types and payloads (DataOutputStream order):
 * <ul>
 * <li>34 move an item between body and chest: short item id, byte where the item is now (0 worn,
 * 1 chest). Reply 34, to every player of the zone: int player id, short item id (the item is put
 * on or taken off, ParkScreen.useItem); to the sender only on refusal: int player id, short -1,
 * UTF reason.</li>
 * <li>35 remove a friend: int player id. No reply.</li>
 * <li>The bag's other requests are sent by GameClient: 36 own chest (requestItems: int player id;
 * reply 36: byte n, n x {short item id, byte wear, UTF note}), 29 discard (dropItem: short item
 * id, byte where, 0 worn or 1 chest; the other players of the zone get 29: int player id, short
 * item id), 38 upgrade the chest (upgradeChest: int 0; reply 38: int chest size, int money, or int -1,
 * UTF reason).</li>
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
		// The local wear change happens only when reply 34 comes back, through ParkScreen.useItem.
		packet = new Packet((byte) 34);

		try {
			packet.getOutput().writeShort(itemId);
			packet.getOutput().writeByte(from);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * The bag's replies: 34, 29, 36 and 38.
	 */
	public final void handlePacket(Packet reply) throws java.io.IOException {
		// Types other than these four are ignored without reading.
		switch (reply.type) {
			case 34: {
				// A player has put an item on or taken it off; -1 is a refusal, sent to the asking
				// player only.
				int playerId = reply.getInput().readInt();
				short itemId = reply.getInput().readShort();

				// Returning here keeps -1 from ever reaching ParkScreen.useItem.
				if (itemId == -1) {
					GameCanvas.closeDialog();
					GameCanvas.showMessage(reply.getInput().readUTF());
					return;
				}

				ParkScreen.useItem(playerId, itemId);
				break;
			}
			case 29: {
				// Another player has thrown away an item he wore.
				int playerId = reply.getInput().readInt();
				ParkScreen.removeItem(playerId, reply.getInput().readShort());
				break;
			}
			case 36: {
				// The own chest: the bag opens on it.
				Vector items = new Vector();
				// Signed byte count: at most 127 items, and a negative count gives an empty bag.
				int count = reply.getInput().readByte();

				for (int i = 0; i < count; i++) {
					AvatarSlot slot = new AvatarSlot(reply.getInput().readShort());
					slot.wear = reply.getInput().readByte();
					slot.note = reply.getInput().readUTF();
					items.addElement(slot);
				}

				ParkScreen.getInstance().setItems(items);
				break;
			}
			case 38: {
				int size = reply.getInput().readInt();

				// The dialog closes on both outcomes; money is read only on success, where a
				// refusal has its reason.
				GameCanvas.closeDialog();
				if (size == -1) {
					GameCanvas.showMessage(reply.getInput().readUTF());
				} else {
					GameMidlet.player.setMoney(reply.getInput().readInt());
					GameCanvas.showMessage(new StringBuffer("Rương đồ đã được nâng cấp: ").append(size).append(" ô.").toString());
				}
				break;
			}
		}
	}

	/**
	 * Xóa bạn.
	 * 
	 * @param playerId id người bạn.
	 */
	public final void removeFriend(int playerId) {
		// No reply comes for 35, so no wait dialog is opened here.
		packet = new Packet((byte) 35);

		try {
			packet.getOutput().writeInt(playerId);
		} catch (Exception ex) {
		}

		send();
	}
}
