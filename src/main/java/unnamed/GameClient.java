package unnamed;

/**
 * Gửi các yêu cầu đến server mà các lớp *PacketSender chưa có.
 * <p>
 * The reply to a request carries the same type byte. Types and payloads (DataOutputStream order):
 * <ul>
 * <li>1 login: UTF name, UTF password, bool register (reply read by MainPacketHandler)</li>
 * <li>5 sound clip: byte sound id (reply read by MainPacketHandler)</li>
 * <li>9 table chat: room, table, UTF text</li>
 * <li>13 screen change: byte state (3 casino, 8 map, 9 park; reply read by MainPacketHandler)</li>
 * <li>14 leave table: room, table</li>
 * <li>15 command: int command id</li>
 * <li>16 ready: room, table, bool ready</li>
 * <li>19 stake: room, table, int stake</li>
 * <li>20 start: room, table</li>
 * <li>28 top-up SMS sent: UTF text, UTF short code</li>
 * <li>29 drop item: short item id, byte where (0 worn, 1 chest)</li>
 * <li>31 events: no payload (sendRequest); the answer 31 [UTF text] is the city's news</li>
 * <li>36 own items: int player id</li>
 * <li>38 upgrade the chest: int 0</li>
 * <li>61 open game: byte game code (1, 3, 5, 7)</li>
 * <li>any type from sendRequest: [UTF text]</li>
 * </ul>
 */
public final class GameClient {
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
	private static GameClient instance;

	/**
	 * Lấy instance (global).
	 */
	public static GameClient getInstance() {
		if (instance == null) {
			instance = new GameClient();
		}

		return instance;
	}

	/**
	 * Gửi tin.
	 */
	private void send() {
		// Every request fills the shared packet field and sends it at once, so calls must not
		// interleave.
		connection.send(packet);
		packet.close();
	}

	/**
	 * Đăng nhập hoặc đăng ký, theo lựa chọn của màn hình đăng nhập.
	 * 
	 * @param name Tên tài khoản.
	 */
	public final void login(String name) {
		// The password and the register choice were stored on the login screen before connecting.
		LoginScreen screen = LoginScreen.getInstance();
		packet = new Packet((byte) 1);

		try {
			packet.getOutput().writeUTF(name);
			// A missing password goes as an empty string so the register flag still follows two
			// strings.
			packet.getOutput().writeUTF(screen.password == null ? "" : screen.password);
			packet.getOutput().writeBoolean(screen.registering);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Gửi yêu cầu với một chuỗi, hoặc không có dữ liệu khi chuỗi là null.
	 * 
	 * @param type Loại thông điệp.
	 * @param text Chuỗi.
	 */
	public final void sendRequest(byte type, String text) {
		// Any type can be sent this way; the reply carries the same type byte.
		packet = new Packet(type);

		// With null text the packet has no payload, as request 31 expects.
		if (text != null) {
			try {
				packet.getOutput().writeUTF(text);
			} catch (Exception ex) {
			}
		}

		send();
	}

	/**
	 * Yêu cầu bản nhạc chưa có.
	 * 
	 * @param soundId Id bản nhạc.
	 */
	public final void requestSound(byte soundId) {
		packet = new Packet((byte) 5);

		try {
			packet.getOutput().writeByte(soundId);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Chuyển màn hình; việc chuyển xảy ra khi server trả lời.
	 * 
	 * @param state Trạng thái game mới (3, 8 hoặc 9).
	 */
	public final void changeScreen(int state) {
		packet = new Packet((byte) 13);

		try {
			// writeByte keeps the low 8 bits; states 3, 8 and 9 fit.
			packet.getOutput().writeByte(state);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Gửi lệnh.
	 * 
	 * @param command Id lệnh.
	 */
	public final void sendCommand(int command) {
		packet = new Packet((byte) 15);

		try {
			packet.getOutput().writeInt(command);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Yêu cầu danh sách đồ của người chơi.
	 * 
	 * @param playerId Id người chơi.
	 */
	public final void requestItems(int playerId) {
		packet = new Packet((byte) 36);

		try {
			packet.getOutput().writeInt(playerId);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * The protocol sends 0 here; reply 38 is read by GameRequests.
	 */
	public final void upgradeChest(int value) {
		packet = new Packet((byte) 38);

		try {
			packet.getOutput().writeInt(value);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Bỏ đồ.
	 * 
	 * @param itemId Id đồ.
	 * @param count Số lượng.
	 */
	public final void dropItem(int itemId, int count) {
		packet = new Packet((byte) 29);

		try {
			packet.getOutput().writeShort(itemId);
			// The second argument is sent as the where byte: 0 worn, 1 chest.
			packet.getOutput().writeByte(count);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Báo cho server tin nhắn nạp tiền đã gửi.
	 * 
	 * @param text Nội dung tin nhắn.
	 * @param shortCode Đầu số.
	 */
	public final void sendSms(String text, String shortCode) {
		packet = new Packet((byte) 28);

		try {
			// Text first, then the short code, in the order the server reads them.
			packet.getOutput().writeUTF(text);
			packet.getOutput().writeUTF(shortCode);
		} catch (Exception ex) {
		}

		send();
	}

	/**
	 * Chọn trò chơi; server trả lời cùng mã (61).
	 * 
	 * @param code Mã trò chơi.
	 */
	public final void openGame(int code) {
		packet = new Packet((byte) 61);

		try {
			// Codes 1, 3, 5 and 7 each fit the single byte written.
			packet.getOutput().writeByte(code);
		} catch (Exception ex) {
		}

		send();
	}

	public final void sendChat(byte roomId, byte tableId, String text) {
		packet = new Packet((byte) 9);

		try {
			// Room and table lead every table request: 9, 14, 16, 19 and 20.
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
			packet.getOutput().writeUTF(text);
		} catch (Exception ex) {
		}

		send();
	}

	public final void leaveTable(byte roomId, byte tableId) {
		packet = new Packet((byte) 14);

		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
		} catch (Exception ex) {
		}

		send();
	}

	public final void sendReady(byte roomId, byte tableId, boolean ready) {
		packet = new Packet((byte) 16);

		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
			packet.getOutput().writeBoolean(ready);
		} catch (Exception ex) {
		}

		send();
	}

	public final void setBet(byte roomId, byte tableId, int stake) {
		packet = new Packet((byte) 19);

		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
			// The stake goes as a full 4-byte int after room and table.
			packet.getOutput().writeInt(stake);
		} catch (Exception ex) {
		}

		send();
	}

	public final void sendStart(byte roomId, byte tableId) {
		packet = new Packet((byte) 20);

		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
		} catch (Exception ex) {
		}

		send();
	}
}
