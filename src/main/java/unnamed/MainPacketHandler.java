package unnamed;

import java.io.DataInputStream;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Nhận mọi thông điệp từ server (NetConnection.listener). The messages that no screen handler
 * reads are handled here; every other one goes to the handler installed now ({@link #listener}:
 * ParkPacketHandler in the park, RoomPacketHandler in the casino, ShopPacketHandler while the
 * catalogue loads).
 * <p>
 * Messages read here (wire order):
 * <ul>
 * <li>1 login reply: bool ok; ok: int id, UTF name, int money, int lượng, int farm money, byte k,
 * k x short item id (worn items); otherwise UTF reason</li>
 * <li>5 sound clip: byte sound id, int length, the MIDI bytes</li>
 * <li>13 screen change: byte state (3 casino, 8 map, 9 park)</li>
 * <li>30 city list (from the park and casino handlers): byte n, n x {UTF host, UTF name, int
 * port}</li>
 * <li>31 city info: UTF text</li>
 * </ul>
 */
public final class MainPacketHandler {
	private static MainPacketHandler instance;

	/**
	 * Handler of the current screen.
	 */
	public PacketListener listener;

	/**
	 * True from a good login until the catalogue has arrived.
	 */
	private boolean loadingCatalogue;

	public static MainPacketHandler getInstance() {
		if (instance == null) {
			instance = new MainPacketHandler();
		}
		return instance;
	}

	/**
	 * Nhận một thông điệp.
	 * 
	 * @param packet Thông điệp.
	 */
	public final void onPacket(Packet packet) {
		// A failure in a message read here is printed, and the message goes nowhere else.
		try {
			switch (packet.type) {
				case 1 :
					onLogin(packet.getInput());
					return;
				case 5 : {
					// The read order is the wire order: id, length, then exactly that many bytes.
					byte soundId = packet.getInput().readByte();
					byte[] data = new byte[packet.getInput().readInt()];
					packet.getInput().readFully(data);
					SoundManager.manager.addSound(data, soundId);
					return;
				}
				case 13 :
					changeScreen(packet.getInput().readByte());
					return;
				// friends, private messages and the top-up answers come on every screen, tables too
				case -50 :
				case -51 :
				case -52 :
				case -53 :
				case -22 :
				case -19 :
					// The return keeps these from the screen handler.
					FriendRequests.handlePacket(packet);
					return;
				case -54 :
				case -55 :
				case 2 :
				case 3 :
					TopUpService.handlePacket(packet);
					return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Every other message goes to the installed handler, or is dropped when none is.
		if (listener != null) {
			listener.handlePacket(packet);
		}
		// The sync (-11) tells ItemRegistry which tables and images are missing; the catalogue is
		// loaded once all of them have arrived.
		if (loadingCatalogue && ItemRegistry.isLoaded()) {
			// Checked only after messages that reach the listener, since the switch cases return
			// first; cleared so the park entry runs once.
			loadingCatalogue = false;
			GameMidlet.player.refresh();
			// The park (map 9) is entered as any map is: its join reply (50) shows it.
			ParkPacketHandler.register();
			ParkPacketSender.getInstance().joinPark(9, -1);
		}
	}

	/**
	 * The connection is lost: back to the login screen with a message.
	 */
	public final void close() {
		// Cleared so a later message cannot start the park entry for a lost session.
		loadingCatalogue = false;
		NetConnection.getInstance().close();
		LoginScreen.getInstance().enter();
		// the login panel of the same city, not the register panel
		LoginScreen.getInstance().hideRegisterPanel();
		GameCanvas.showMessage("Mất kết nối với máy chủ. Xin đăng nhập lại.");
	}

	/**
	 * A good login fills the local player and loads the catalogue; a refusal shows the server's
	 * text.
	 */
	private void onLogin(DataInputStream in) throws Exception {
		if (!in.readBoolean()) {
			GameCanvas.showMessage(in.readUTF());
			return;
		}
		// a new session starts with a new local player
		GameMidlet.player = new Player();
		// whose friends they are is asked again
		FriendList.friends = null;
		GameMidlet.player.id = in.readInt();
		GameMidlet.player.setName(in.readUTF());
		GameMidlet.player.setMoney(in.readInt());
		// The wire order puts coins[2] before coins[1].
		GameMidlet.player.coins[2] = in.readInt();
		GameMidlet.player.coins[1] = in.readInt();
		GameMidlet.playerInfo = null;
		GameMidlet.items = null;
		// A signed byte: a value above 127 reads negative, and no items are added.
		int count = in.readByte();
		for (int i = 0; i < count; i++) {
			GameMidlet.player.addItem(new AvatarSlot(in.readShort()));
		}

		// The sync reply makes ItemRegistry ask for the tables and images it lacks.
		loadingCatalogue = true;
		// Installed before the request so the sync reply reaches the shop handler.
		ShopPacketHandler.install();
		CatalogPacketSender.getInstance().requestSync();
	}

	/**
	 * The server has agreed to the screen change asked by GameClient.changeScreen.
	 */
	private static void changeScreen(int state) {
		switch (state) {
			case 3 :
				GameMidlet.state = 3;
				RoomPacketHandler.install();
				// The game chosen at the casino door is asked for now.
				ParkScreen.getInstance().handleChoice();
				break;
			case 8 :
				GameMidlet.state = 8;
				ParkPacketHandler.register();
				ParkLoader.getInstance().show();
				break;
			case 9 :
				ParkPacketHandler.register();
				ParkPacketSender.getInstance().joinPark(9, -1);
				break;
		}
	}

	/**
	 * Danh sách thành phố do server gửi.
	 */
	static void readCityList(Packet packet) throws Exception {
		DataInputStream in = packet.getInput();
		int count = in.readByte();
		String[] keys = new String[count];
		String[] names = new String[count];
		int[] codes = new int[count];
		for (int i = 0; i < count; i++) {
			keys[i] = in.readUTF();
			names[i] = in.readUTF();
			codes[i] = in.readInt();
		}
		// Assigned only after a full read, so a short message throws and leaves the old list in
		// place.
		GameMidlet.serverKeys = keys;
		GameMidlet.serverNames = names;
		GameMidlet.serverCodes = codes;
	}

	/**
	 * Thông tin thành phố do server gửi.
	 */
	static void readCityInfo(Packet packet) throws Exception {
		GameCanvas.showMessage(packet.getInput().readUTF());
	}
}
