package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;

/**
 * Requests of the player lists and of the private messages, in the manner of ParkPacketSender: one
 * packet per call; and the reader of the answers and of the friend messages (MainPacketHandler passes
 * types -50..-53, -22 and -19 here, whatever the screen).
 *
 * <pre>
 * entry = int id, UTF name, bool online, short level, byte levelPercent, byte experience (0..100),
 *         UTF status, byte k, k x short itemId (worn items)
 *
 * C→S -50 []                      the friend list (tab 0)
 * S→C -50 [byte n, n x entry]     FriendList.setList(0, ...)
 * C→S -51 [int page]              list paged by level ("Top cao thủ", tabs 1/3)
 * S→C -51 [int page, byte n, n x entry]   page → levelsByTab[tab / 2], FriendList.setList(0, ...)
 * C→S -52 [int page]              list paged by page ("Top đại gia", tabs 2/4)
 * S→C -52 [int page, byte n, n x entry]   page → pagesByTab[tab / 4], FriendList.setList(1, ...)
 * C→S -53 [int targetId, UTF text]        private message
 * S→C -53 [int senderId, UTF senderName, UTF text]   to the target: ChatScreen.receiveMessage
 * S→C -22 [int id, UTF name]      a player asks to be a friend (the server relays C→S -22)
 * S→C -19 [int id, UTF name, bool accept]   the answer to one's own -22 (relays C→S -19)
 * </pre>
 * The server knows from the joined map whether tabs 1/2 or 3/4 (casino, area 10) are asked for.
 */
public final class FriendRequests {
	private static FriendRequests instance;
	private NetConnection connection = NetConnection.getInstance();
	private Packet packet;

	public static FriendRequests getInstance() {
		if (instance == null) {
			instance = new FriendRequests();
		}
		return instance;
	}

	/**
	 * Each request fills the shared packet field and sends it at once, so requests must not
	 * interleave.
	 */
	private void send() {
		this.connection.send(this.packet);
		this.packet.close();
	}

	/**
	 * The answer is always the friend list, so the list screen is switched to tab 0 here, also
	 * when the request comes from a friend invitation in the park.
	 */
	public final void requestFriendList() {
		FriendList.getInstance().tab = 0;
		this.packet = new Packet((byte) -50);
		this.send();
	}

	public final void requestLevelList(int page) {
		this.packet = new Packet((byte) -51);
		try {
			this.packet.getOutput().writeInt(page);
		} catch (IOException e) {
		}
		this.send();
	}

	public final void requestRichList(int page) {
		this.packet = new Packet((byte) -52);
		try {
			this.packet.getOutput().writeInt(page);
		} catch (IOException e) {
		}
		this.send();
	}

	public final void sendMessage(int targetId, String text) {
		this.packet = new Packet((byte) -53);
		try {
			this.packet.getOutput().writeInt(targetId);
			this.packet.getOutput().writeUTF(text);
		} catch (IOException e) {
		}
		this.send();
	}

	public static void handlePacket(Packet packet) throws IOException {
		DataInputStream in = packet.getInput();
		FriendList list = FriendList.getInstance();
		// Only list replies answer a wait; -53, -22 and -19 can arrive unasked and leave any open
		// dialog alone.
		if (packet.type == -50 || packet.type == -51 || packet.type == -52) {
			// the list's wait is over
			GameCanvas.closeDialog();
		}
		switch (packet.type) {
			case -50 :
				list.setList(0, readEntries(in), GameCanvas.currentScreen);
				break;
			case -51 :
				// The page is read before the entries; tab 1 stores at index 0, tab 3 at index 1.
				list.levelsByTab[list.tab / 2] = in.readInt();
				list.setList(0, readEntries(in), GameCanvas.currentScreen);
				break;
			case -52 :
				// tab / 4 maps tab 2 to index 0 and tab 4 to index 1.
				list.pagesByTab[list.tab / 4] = in.readInt();
				list.setList(1, readEntries(in), GameCanvas.currentScreen);
				break;
			case -53 : {
				// Fields are read in payload order: id, name, then the text.
				int senderId = in.readInt();
				String senderName = in.readUTF();
				ChatScreen.getInstance().receiveMessage(senderId, senderName, in.readUTF());
				break;
			}
			case -22 : {
				// A fresh Player built from id and name only, not one from the map.
				Player player = new Player();
				player.id = in.readInt();
				player.setName(in.readUTF());
				// the server relays only what a connected player sends
				player.online = true;
				ParkScreen.getInstance().showFriendRequest(player);
				break;
			}
			case -19 : {
				Player player = new Player();
				player.id = in.readInt();
				player.setName(in.readUTF());
				player.online = true;
				// onFriendAnswer lists the map's own Player of this id when there is one
				Player seen = MapScene.findPlayer(player.id);
				if (seen != null) {
					seen.online = true;
				}
				ParkScreen.onFriendAnswer(player, in.readBoolean());
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Fields are read in exactly the entry layout; a change on either side shifts every later
	 * field.
	 */
	private static Vector readEntries(DataInputStream in) throws IOException {
		Vector entries = new Vector();
		// The count is a signed byte, so at most 127 entries; a negative count reads none.
		int n = in.readByte();
		for (int i = 0; i < n; i++) {
			Player player = new Player();
			player.id = in.readInt();
			player.setName(in.readUTF());
			player.online = in.readBoolean();
			player.level = in.readShort();
			player.levelPercent = in.readByte();
			player.experience = in.readByte();
			player.statusText = in.readUTF();
			// Worn-item count, a signed byte like n; items are added in the order received.
			int k = in.readByte();
			for (int j = 0; j < k; j++) {
				player.addItem(new AvatarSlot(in.readShort()));
			}
			entries.addElement(player);
		}
		return entries;
	}
}
