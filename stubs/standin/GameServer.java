// Stand-in for the game's server, for local runs and tests only: it is not the real server and
// keeps everything in memory. Run: java -cp target/classes standin.GameServer [port]
// (or -Dstandin.port=N; default 19000). It listens on this machine's loopback address only.
//
// One port serves both:
// - HTTP: the city list the client asks of http://servers.example/srvips/avatar.txt, when the
//   client JVM's http.proxyHost/http.proxyPort point here. Lines "host:name:port" end in CRLF and
//   the answer carries Content-Length (the client reads nothing without it). The host is the
//   address this connection came in on, so no code names the machine.
// - Game frames: byte type, unsigned short length, payload (DataOutputStream order). The client
//   opens with -27 (empty); the answer is -27 [byte n, n key bytes] sent plain. Both sides then
//   use the table K[0]=k[0], K[i]=K[i-1]^k[i]: every later byte, header included, is XORed with
//   K[index], one running index per direction.
//
// Messages (C->S => S->C; "zone" = the players in the same map zone):
//   1  login      [UTF name, UTF password, bool register] => 1 [bool true, int id, UTF name,
//                 int money, int luong, int farm money (FarmArea's), byte k, k x short worn item]
//                 or 1 [bool false, UTF reason]
//                 (register: a new name with a non-empty password; login: the password must match)
//   13 screen     [byte state] => 13 [byte state]; a state other than the park's (8, 9) leaves
//                 the zone, and coming back to 8 joins that map and zone again (50 as below)
//   -11 sync      [] => -11 [byte n, n x {short image id, short version}, 5 x short version of the
//                 tables -16, -15, -37, -40, -41, byte 0, int stamp]
//   -14 image     [short id] => -14 [short id, short version, short len, len bytes PNG]
//   -15 regions   [] => -15 [short n, n x {short id, short image, ubyte x, ubyte y, byte w, byte h}]
//   -16 parts     [] => -16 [short n, n x {short id, int price xu, short price luong, short -1,
//                 UTF name, byte gender, byte slot, byte shop, byte level, short icon region,
//                 15 x {short region, byte dx, byte dy}}, then the colour variants as {short id,
//                 int price xu, short price luong, short kind (id - base), short base}, then the
//                 fish as {short id, int 0, short 0, short -2, UTF name, byte gender, short icon
//                 region}]
//   -37 food      [] => -37 [short n, n x {short id, UTF name, UTF text, int price, byte kind,
//                 short image}]
//   -40 objects   [] => -40 [short n, n x {short id, UTF name, UTF text, short icon region, short
//                 region, byte dx, byte dy (where the region's top left is drawn from the top left
//                 of the tile), int price, byte currency, byte k, k x {byte x, byte y} tiles it
//                 covers, from its own}]
//   -41 placed    [] => -41 [short n, n x {short grid id, short object id, byte map (1-based),
//                 byte tile x, byte tile y}], then the link signs: short n, n x {UTF message, int
//                 command (-1 none), UTF web address ("" none), UTF SMS number, UTF SMS text, short
//                 sprite (image of home.av), byte k, k x {byte tile x, byte tile y, byte map}}
//   50 join       [byte map, byte zone (-1 any), short x, short y] => 50 [byte map, byte zone,
//                 short 0, short 0, byte n, n x {int id, UTF name, byte k, k x short, short x,
//                 short y, byte dir}, n x byte team] or 50 [byte map, byte -1] (zone full); the
//                 zone gets 51 [int id, UTF name, byte k, k x short, short 0, short 0] (the
//                 newcomer's first 54 places it); the old zone gets 53 [int id]
//   54 move       [short x, short y, byte dir] => zone but sender: 54 [int id, x, y, dir]
//   55 chat       [UTF text] => zone and sender: 55 [int id, UTF text]
//   57 action     [byte action] => zone but sender: 57 [int id, byte action]
//   58 gift       [int target, short item, byte currency] => zone: 58 [int giver, int target,
//                 short item, int giver's new balance, byte currency] (the target wears it from
//                 now on), or to the giver 58 [giver, target, short -1, UTF reason, int 0, byte 0]
//   59 interact   [int target, short code] => zone: 59 [int giver, int target, short code]
//   60 zones      [byte map] => 60 [byte n, n x byte crowd 0..2]
//   31 events     [] => 31 [UTF text]: the lines of events, one a line
//   -21 profile   [int id] => -21 [int id, UTF level text, 6 x byte stat, int attack, int defence]
//                 (ShopArea.profile; or [int -1] when not online)
// The other areas (rooms and tables, sounds, bag, farm, friends...) are answered by the Area classes
// beside this one, each listing its own messages at its top.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class GameServer {
	public static final int DEFAULT_PORT = 19000;
	/** Zones per map and players per zone. */
	static final int ZONES = 6;
	static final int ZONE_SIZE = 20;

	private final ServerSocket server;
	private final String cityName;
	final Map<String, Account> accounts = new HashMap<String, Account>();
	final List<Client> clients = new ArrayList<Client>();
	/** The other areas of the game, each answering its own messages (their classes beside this one). */
	final List<Area> areas = new ArrayList<Area>();
	/** The events the park menu's "Sự kiện" shows, one a line. */
	public final List<String> events = new ArrayList<String>(Arrays.asList("Tuần này: câu được cá vàng tặng 1000 xu.", "Chủ nhật: nông trại thu hoạch gấp đôi."));
	/** The farm area, one of them: the login and SocialArea's transfer tell its farm money. */
	final FarmArea farm = new FarmArea();
	private int nextId = 1001;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
		GameServer server = new GameServer(port);
		System.out.println("stand-in game server on " + server.server.getInetAddress().getHostAddress() + ":" + server.getPort());
		server.run();
	}

	public GameServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		cityName = System.getProperty("standin.city", "Thanh pho thu");
		areas.add(new FishingArea());
		areas.add(farm);
		areas.add(new ShopArea());
		areas.add(new SocialArea());
		areas.add(new TableArea());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Serves in a background thread (for tests). */
	public void start() {
		Thread thread = new Thread(this::run, "stand-in server");
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops listening and drops every client. */
	public void stop() throws IOException {
		server.close();
		synchronized (this) {
			for (Client client : new ArrayList<Client>(clients)) {
				client.close();
			}
		}
	}

	void run() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread thread = new Thread(new Client(socket), "stand-in client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** One area of the game on the stand-in: answers its messages, called under the server's lock. */
	interface Area {
		/** Answers the message and returns true, or returns false when the type is not this area's. */
		boolean handle(GameServer server, Client client, byte type, DataInputStream in) throws IOException;

		/** Called once a client has joined a zone and has its answer 50, under the server's lock. */
		default void joined(GameServer server, Client client) {
		}
	}

	static final class Account {
		int id;
		String name;
		String password;
		int money = 50000;
		int luong = 10;
		short[] worn = Catalogue.STARTER;
	}

	/** One connection: HTTP for the city list, or a game session. */
	final class Client implements Runnable {
		private final Socket socket;
		private DataOutputStream out;
		private byte[] key;
		private int readIndex;
		private int writeIndex;
		Account account;
		int map = -1;
		int zone = -1;
		/** The map and zone left for another screen (a game room), joined again on the way back. */
		int lastMap = -1;
		int lastZone;
		int x;
		int y;
		int dir;
		int state;

		Client(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				InputStream raw = new BufferedInputStream(socket.getInputStream());
				raw.mark(1);
				int first = raw.read();
				raw.reset();
				if (first == 'G' || first == 'H') {
					answerHttp(raw, socket.getOutputStream(), socket.getLocalAddress().getHostAddress());
					return;
				}
				out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				DataInputStream in = new DataInputStream(raw);
				if (in.readByte() != -27) {
					return;
				}
				in.skipBytes(in.readUnsignedShort());
				byte[] k = new byte[8];
				new Random().nextBytes(k);
				k[0] |= 1;
				ByteArrayOutputStream keyFrame = new ByteArrayOutputStream();
				keyFrame.write(k.length);
				keyFrame.write(k);
				sendFrame((byte) -27, keyFrame.toByteArray());
				key = new byte[k.length];
				key[0] = k[0];
				for (int i = 1; i < k.length; i++) {
					key[i] = (byte) (key[i - 1] ^ k[i]);
				}
				synchronized (GameServer.this) {
					clients.add(this);
				}
				while (true) {
					byte type = decrypt(in.readByte());
					int length = (decrypt(in.readByte()) & 255) << 8 | decrypt(in.readByte()) & 255;
					byte[] data = new byte[length];
					in.readFully(data);
					for (int i = 0; i < length; i++) {
						data[i] = decrypt(data[i]);
					}
					handle(type, new DataInputStream(new ByteArrayInputStream(data)));
				}
			} catch (EOFException e) {
			} catch (IOException e) {
			} finally {
				synchronized (GameServer.this) {
					leaveZone(this);
					clients.remove(this);
				}
				close();
			}
		}

		private byte decrypt(byte b) {
			byte result = (byte) (b ^ key[readIndex]);
			readIndex = (readIndex + 1) % key.length;
			return result;
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		/** Writes one frame, encrypted once the key has gone out. */
		synchronized void sendFrame(byte type, byte[] data) {
			byte[] frame = new byte[data.length + 3];
			frame[0] = type;
			frame[1] = (byte) (data.length >> 8);
			frame[2] = (byte) data.length;
			System.arraycopy(data, 0, frame, 3, data.length);
			if (key != null) {
				for (int i = 0; i < frame.length; i++) {
					frame[i] ^= key[writeIndex];
					writeIndex = (writeIndex + 1) % key.length;
				}
			}
			try {
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void send(Message message) {
			sendFrame(message.type, message.bytes());
		}

		private void handle(byte type, DataInputStream in) throws IOException {
			if (type == 1) {
				login(this, in.readUTF(), in.readUTF(), in.readBoolean());
				return;
			}
			if (account == null) {
				return;
			}
			switch (type) {
				case -11:
				case -14:
				case -15:
				case -16:
				case -37:
				case -40:
				case -41:
					send(Catalogue.answer(type, in));
					break;
				case 13: {
					int newState = in.readByte();
					state = newState;
					send(new Message(13).writeByte(newState));
					synchronized (GameServer.this) {
						if (newState != 8 && newState != 9) {
							if (map >= 0) {
								lastMap = map;
								lastZone = zone;
							}
							leaveZone(this);
						} else if (newState == 8 && map < 0 && lastMap >= 0) {
							join(this, lastMap, lastZone, x, y);
						}
					}
					break;
				}
				default:
					synchronized (GameServer.this) {
						for (Area area : areas) {
							if (area.handle(GameServer.this, this, type, in)) {
								return;
							}
						}
						park(this, type, in);
					}
			}
		}
	}

	private synchronized void login(Client client, String name, String password, boolean register) {
		name = name.trim();
		Account account = accounts.get(name);
		String refusal = null;
		if (name.length() == 0 || password.length() == 0) {
			refusal = "Tên đăng nhập và mật khẩu không được để trống.";
		} else if (register) {
			if (account != null) {
				refusal = "Tên đăng nhập đã có người dùng.";
			} else {
				account = new Account();
				account.id = nextId++;
				account.name = name;
				account.password = password;
				accounts.put(name, account);
			}
		} else if (account == null) {
			refusal = "Tài khoản không tồn tại.";
		} else if (!account.password.equals(password)) {
			refusal = "Sai mật khẩu.";
		}
		if (refusal != null) {
			client.send(new Message(1).writeBoolean(false).writeUTF(refusal));
			return;
		}
		leaveZone(client);
		client.account = account;
		Message reply = new Message(1).writeBoolean(true).writeInt(account.id).writeUTF(account.name).writeInt(account.money).writeInt(account.luong).writeInt(farm.addMoney(account.id, 0)).writeByte(account.worn.length);
		for (short item : account.worn) {
			reply.writeShort(item);
		}
		client.send(reply);
	}

	/** The park messages, relayed to the zone. */
	private void park(Client client, byte type, DataInputStream in) throws IOException {
		int id = client.account.id;
		switch (type) {
			case 50:
				join(client, in.readByte(), in.readByte(), in.readShort(), in.readShort());
				break;
			case 54:
				client.x = in.readShort();
				client.y = in.readShort();
				client.dir = in.readByte();
				toZone(client, false, new Message(54).writeInt(id).writeShort(client.x).writeShort(client.y).writeByte(client.dir));
				break;
			case 55:
				toZone(client, true, new Message(55).writeInt(id).writeUTF(in.readUTF()));
				break;
			case 57:
				toZone(client, false, new Message(57).writeInt(id).writeByte(in.readByte()));
				break;
			case 58: {
				int target = in.readInt();
				short item = in.readShort();
				int currency = in.readByte();
				int price = Catalogue.price(item, currency);
				Account giver = client.account;
				int balance = currency == 2 ? giver.luong : giver.money;
				Client receiver = find(target);
				if (price < 0 || balance < price || receiver == null) {
					client.send(new Message(58).writeInt(id).writeInt(target).writeShort(-1).writeUTF("Không tặng được món quà này.").writeInt(0).writeByte(0));
					break;
				}
				balance -= price;
				if (currency == 2) {
					giver.luong = balance;
				} else {
					giver.money = balance;
				}
				// the receiver wears the gift in place of the part of that slot, as the clients show it
				List<Short> worn = new ArrayList<Short>();
				for (short part : receiver.account.worn) {
					if (Catalogue.slot(part) != Catalogue.slot(item)) {
						worn.add(part);
					}
				}
				worn.add(item);
				receiver.account.worn = new short[worn.size()];
				for (int i = 0; i < worn.size(); i++) {
					receiver.account.worn[i] = worn.get(i);
				}
				toZone(client, true, new Message(58).writeInt(id).writeInt(target).writeShort(item).writeInt(balance).writeByte(currency));
				break;
			}
			case 31:
				client.send(new Message(31).writeUTF(String.join("\n", events)));
				break;
			case 59:
				toZone(client, true, new Message(59).writeInt(id).writeInt(in.readInt()).writeShort(in.readShort()));
				break;
			case 60: {
				int map = in.readByte();
				Message reply = new Message(60).writeByte(ZONES);
				for (int zone = 0; zone < ZONES; zone++) {
					reply.writeByte(Math.min(2, zoneCount(map, zone) * 3 / ZONE_SIZE));
				}
				client.send(reply);
				break;
			}
			case -21: {
				Client other = find(in.readInt());
				if (other == null) {
					client.send(new Message(-21).writeInt(-1));
				} else {
					client.send(ShopArea.profile(other.account));
				}
				break;
			}
		}
	}

	private void join(Client client, int map, int zone, int x, int y) {
		if (zone < 0 || zone >= ZONES) {
			zone = 0;
			while (zone < ZONES - 1 && zoneCount(map, zone) >= ZONE_SIZE) {
				zone++;
			}
		}
		if (zoneCount(map, zone) >= ZONE_SIZE) {
			client.send(new Message(50).writeByte(map).writeByte(-1));
			return;
		}
		leaveZone(client);
		client.map = map;
		client.zone = zone;
		client.x = x;
		client.y = y;
		client.state = 9;
		List<Client> others = zoneOf(client);
		others.remove(client);
		Message reply = new Message(50).writeByte(map).writeByte(zone).writeShort(0).writeShort(0).writeByte(others.size());
		for (Client other : others) {
			reply.writeInt(other.account.id).writeUTF(other.account.name).writeByte(other.account.worn.length);
			for (short item : other.account.worn) {
				reply.writeShort(item);
			}
			reply.writeShort(other.x).writeShort(other.y).writeByte(other.dir);
		}
		for (int i = 0; i < others.size(); i++) {
			reply.writeByte(0);
		}
		client.send(reply);
		Message arrival = new Message(51).writeInt(client.account.id).writeUTF(client.account.name).writeByte(client.account.worn.length);
		for (short item : client.account.worn) {
			arrival.writeShort(item);
		}
		arrival.writeShort(0).writeShort(0);
		// the newcomer's own first move (54, sent once its map is loaded) places it for the others
		for (Client other : others) {
			other.send(arrival);
		}
		for (Area area : areas) {
			area.joined(this, client);
		}
	}

	private void leaveZone(Client client) {
		if (client.map < 0 || client.account == null) {
			return;
		}
		List<Client> others = zoneOf(client);
		client.map = -1;
		client.zone = -1;
		Message left = new Message(53).writeInt(client.account.id);
		for (Client other : others) {
			if (other != client) {
				other.send(left);
			}
		}
	}

	private List<Client> zoneOf(Client client) {
		List<Client> zone = new ArrayList<Client>();
		for (Client other : clients) {
			if (other.account != null && other.map == client.map && other.zone == client.zone) {
				zone.add(other);
			}
		}
		return zone;
	}

	private int zoneCount(int map, int zone) {
		int count = 0;
		for (Client other : clients) {
			if (other.account != null && other.map == map && other.zone == zone) {
				count++;
			}
		}
		return count;
	}

	void toZone(Client client, boolean withSender, Message message) {
		if (client.map < 0) {
			if (withSender) {
				client.send(message);
			}
			return;
		}
		for (Client other : zoneOf(client)) {
			if (withSender || other != client) {
				other.send(message);
			}
		}
	}

	private Client find(int id) {
		for (Client other : clients) {
			if (other.account != null && other.account.id == id) {
				return other;
			}
		}
		return null;
	}

	/** The city list over HTTP: one line for this server. */
	private void answerHttp(InputStream in, OutputStream out, String host) throws IOException {
		// the request line and headers end with an empty line
		int c;
		int lineLength = 0;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				if (lineLength == 0) {
					break;
				}
				lineLength = 0;
			} else if (c != '\r') {
				lineLength++;
			}
		}
		String line = host + ":" + cityName + ":" + getPort() + "\r\n";
		byte[] body = line.getBytes("UTF-8");
		String head = "HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
		out.close();
	}

	/** A payload being built. */
	static final class Message {
		final byte type;
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private final DataOutputStream data = new DataOutputStream(buffer);

		Message(int type) {
			this.type = (byte) type;
		}

		byte[] bytes() {
			return buffer.toByteArray();
		}

		Message writeByte(int v) {
			try {
				data.writeByte(v);
			} catch (IOException e) {
			}
			return this;
		}

		Message writeBoolean(boolean v) {
			return writeByte(v ? 1 : 0);
		}

		Message writeShort(int v) {
			try {
				data.writeShort(v);
			} catch (IOException e) {
			}
			return this;
		}

		Message writeInt(int v) {
			try {
				data.writeInt(v);
			} catch (IOException e) {
			}
			return this;
		}

		Message writeUTF(String v) {
			try {
				data.writeUTF(v);
			} catch (IOException e) {
			}
			return this;
		}

		Message write(byte[] v) {
			buffer.write(v, 0, v.length);
			return this;
		}
	}

	/**
	 * The small catalogue: one drawn image holding a plain avatar (trousers, shirt, face, hair)
	 * and the shop parts (among them the fishing rod, slot 70), the fish, the farm's crop art, two
	 * food offers, and the map objects and link signs.
	 */
	static final class Catalogue {
		static final short IMAGE = 1;
		/** Raised whenever the catalogue changes: the client keeps the last one it got across runs. */
		static final short VERSION = 4;
		static final int STAMP = 1;
		/** Region per part: x, y, width, height in the image. */
		static final int[][] REGIONS = { { 0, 0, 12, 8 }, { 12, 0, 12, 10 }, { 24, 0, 12, 12 }, { 36, 0, 14, 6 },
				// the emotes (4..12: the client plays emote n as the part n, here a face), the farm's
				// crops: growth stages (13..18), the fish (19..21)
				{ 0, 56, 12, 12 }, { 14, 56, 12, 12 }, { 28, 56, 12, 12 }, { 42, 56, 12, 12 }, { 56, 56, 12, 12 }, { 70, 56, 12, 12 },
				{ 84, 56, 12, 12 }, { 98, 56, 12, 12 }, { 112, 56, 12, 12 },
				{ 0, 36, 4, 3 }, { 6, 33, 6, 6 }, { 14, 30, 8, 9 }, { 24, 27, 10, 12 }, { 36, 24, 12, 15 }, { 50, 22, 14, 17 },
				{ 20, 14, 12, 6 }, { 34, 14, 14, 6 }, { 50, 14, 16, 7 },
				// the shops' parts (22..31, a part's colour variants side by side), the food icons (32, 33),
				// more parts (34..37, the rod last), then per crop the ripe plant and the icon (38..43)
				{ 0, 42, 12, 10 }, { 14, 42, 12, 10 }, { 28, 42, 12, 10 }, { 42, 42, 12, 8 }, { 56, 42, 12, 8 },
				{ 70, 42, 8, 2 }, { 80, 42, 12, 12 }, { 94, 42, 14, 6 }, { 110, 42, 6, 8 }, { 118, 42, 6, 8 }, { 126, 42, 10, 10 }, { 138, 42, 10, 10 },
				{ 150, 42, 12, 10 }, { 50, 0, 12, 10 }, { 62, 0, 14, 6 }, { 0, 14, 18, 2 },
				{ 66, 22, 16, 17 }, { 84, 24, 12, 12 }, { 98, 22, 16, 17 }, { 116, 24, 12, 12 }, { 130, 22, 16, 17 }, { 148, 24, 12, 12 },
				// the map objects (44..46)
				{ 0, 70, 40, 12 }, { 42, 70, 20, 40 }, { 64, 70, 44, 26 } };
		static final Color[] COLORS = { new Color(0x2D4F8F), new Color(0x4FA34F), new Color(0xF2C79B), new Color(0x3B2A1A),
				new Color(0xF8E060), new Color(0xF8C0C0), new Color(0xC0E0F8), new Color(0xF0A060), new Color(0xE0E0E0), new Color(0xD0F0A0),
				new Color(0xF0C0F0), new Color(0xA0D0D0), new Color(0xF8F0A0),
				new Color(0x9CD06C), new Color(0x8CC85C), new Color(0x7CC04C), new Color(0x6CB83C), new Color(0x5CB02C), new Color(0x4CA81C),
				new Color(0x7A8FA0), new Color(0xE07830), new Color(0xF0D020),
				new Color(0xF4F4F4), new Color(0x80C0F0), new Color(0xF0A0C0), new Color(0xB09060), new Color(0x506070),
				new Color(0x3070E0), new Color(0xF0B0A0), new Color(0xD03020), new Color(0xA06040), new Color(0xE03070), new Color(0xF8F0D0), new Color(0xD8A050),
				new Color(0x303038), new Color(0xC8323C), new Color(0xE0B030), new Color(0x8B5A2B),
				new Color(0x3C9A2C), new Color(0x3C9A2C), new Color(0xE04030), new Color(0xE04030), new Color(0xF09020), new Color(0xF09020),
				new Color(0x8A7A6A), new Color(0x2E7D32), new Color(0x90C8F0) };
		/**
		 * id, slot, price xu, price luong, shop, name; ids are the region ids too. Shop is the door
		 * flag that sells the part: 56 clothes, 27 beauty salon (hair, eyes, face), 3 gifts; the
		 * emotes and the parts a new player wears are not sold.
		 */
		static final Object[][] PARTS = {
				{ 0, 10, 0, 0, 0, "Quần jean" },
				{ 1, 20, 0, 0, 0, "Áo xanh" },
				{ 2, 30, 0, 0, 0, "Mặt cười" },
				{ 3, 50, 0, 0, 0, "Tóc nâu" },
				{ 4, 30, 0, 0, 0, "Cảm xúc" },
				{ 5, 30, 0, 0, 0, "Cảm xúc" },
				{ 6, 30, 0, 0, 0, "Cảm xúc" },
				{ 7, 30, 0, 0, 0, "Cảm xúc" },
				{ 8, 30, 0, 0, 0, "Cảm xúc" },
				{ 9, 30, 0, 0, 0, "Cảm xúc" },
				{ 10, 30, 0, 0, 0, "Cảm xúc" },
				{ 11, 30, 0, 0, 0, "Cảm xúc" },
				{ 12, 30, 0, 0, 0, "Cảm xúc" },
				{ 22, 20, 1500, 0, 56, "sơ mi" },
				{ 25, 10, 1200, 1, 56, "kaki" },
				{ 27, 40, 500, 0, 27, "xanh" },
				{ 28, 30, 800, 0, 27, "hồng" },
				{ 29, 50, 2500, 0, 27, "đỏ" },
				{ 30, 60, 1000, 1, 3, "Gấu bông" },
				{ 31, 60, 500, 0, 3, "Bó hoa" },
				{ 34, 20, 0, 20, 56, "vest" },
				{ 35, 20, 2000, 2, 56, "thun đỏ" },
				{ 36, 50, 3000, 3, 27, "vàng" },
				{ 37, 70, 1500, 0, 56, "Cần câu" } };
		/**
		 * The one part for one gender (1 boy, 2 girl; every other part is for either, 0): a hair.
		 * The client takes a player's gender from the hair worn (slot 50), and only players of
		 * other genders may kiss; its salon shows a player only the parts for either or for their
		 * own gender.
		 */
		static final short GIRLS_HAIR = 36;
		/**
		 * Colour variants: id, base id, price xu, price luong. A variant is sent as its base's
		 * kind = id - base: its regions follow the base's by that many.
		 */
		static final int[][] VARIANTS = { { 23, 22, 1500, 0 }, { 24, 22, 1800, 0 }, { 26, 25, 1200, 1 } };
		/** Food offers: id, name, text, price, kind (4 ice cream, 5 bread), icon region, satiety it gives. */
		static final Object[][] FOOD = { { 1, "Kem", "Kem mát lạnh.", 500, 4, 32, 10 }, { 2, "Bánh mỳ", "Bánh mỳ nóng giòn.", 800, 5, 33, 20 } };
		/** The fish the lake gives (kind -2 parts, no price): id (its region too), name, rare. */
		static final Object[][] FISH = { { 19, "cá rô", false }, { 20, "cá chép", false }, { 21, "cá vàng", true } };
		/** Where each slot is drawn from the feet. */
		static final int[][] OFFSETS = { { -6, -8 }, { -6, -18 }, { -6, -30 }, { -7, -33 }, { 2, -20 }, { -4, -25 }, { 5, -16 } };
		/** Map objects: id, name, text, region, dx, dy, tiles covered {x, y}... */
		static final Object[][] OBJECTS = {
				{ 1, "Ghế đá", "Ghế đá công viên.", 44, 4, 12, new int[][] { { 0, 0 }, { 1, 0 } } },
				{ 2, "Cây thông", "Cây thông xanh.", 45, 2, -16, new int[][] { { 0, 0 } } },
				{ 3, "Đài phun nước", "Đài phun nước.", 46, 2, -2, new int[][] { { 0, 0 }, { 1, 0 } } } };
		/** Placed objects: object id, map (1-based: 10 the park, 11 the game rooms' hall), tile x, y. */
		static final int[][] PLACED = { { 1, 10, 10, 4 }, { 2, 10, 15, 5 }, { 3, 10, 20, 3 }, { 2, 11, 18, 8 }, { 3, 11, 12, 7 } };
		/** Link signs of the park: message, web address, SMS number, SMS text, tile x, y. */
		static final Object[][] SIGNS = {
				{ "Xem tin sự kiện trên trang web?", "http://gamestudio.example/sukien.htm", "", "", 24, 5 },
				{ "Nhắn tin để nhận quà sự kiện?", "", "8000", "GAME QUA", 27, 5 } };
		static final int SIGN_SPRITE = 17;
		static final short[] STARTER = { 0, 1, 2, 3 };
		private static byte[] png;

		/** The price of a part or a variant in xu (currency 1) or luong (2); -1 when it is not sold so. */
		static int price(short item, int currency) {
			int price = 0;
			for (Object[] part : PARTS) {
				if ((Integer) part[0] == item) {
					price = (Integer) part[currency == 2 ? 3 : 2];
				}
			}
			for (int[] variant : VARIANTS) {
				if (variant[0] == item) {
					price = variant[currency == 2 ? 3 : 2];
				}
			}
			return price > 0 ? price : -1;
		}

		/** The body slot of a part or a variant; -1 for an unknown id. */
		static int slot(short item) {
			for (int[] variant : VARIANTS) {
				if (variant[0] == item) {
					item = (short) variant[1];
				}
			}
			for (Object[] part : PARTS) {
				if ((Integer) part[0] == item) {
					return (Integer) part[1];
				}
			}
			return -1;
		}

		static Message answer(byte type, DataInputStream in) throws IOException {
			Message m = new Message(type);
			switch (type) {
				case -11:
					m.writeByte(1).writeShort(IMAGE).writeShort(VERSION);
					for (int i = 0; i < 5; i++) {
						m.writeShort(VERSION);
					}
					m.writeByte(0).writeInt(STAMP);
					break;
				case -14: {
					short id = in.readShort();
					byte[] image = id == IMAGE ? png() : new byte[0];
					m.writeShort(id).writeShort(VERSION).writeShort(image.length).write(image);
					break;
				}
				case -15:
					m.writeShort(REGIONS.length);
					for (int i = 0; i < REGIONS.length; i++) {
						m.writeShort(i).writeShort(IMAGE).writeByte(REGIONS[i][0]).writeByte(REGIONS[i][1]).writeByte(REGIONS[i][2]).writeByte(REGIONS[i][3]);
					}
					break;
				case -16:
					m.writeShort(PARTS.length + VARIANTS.length + FISH.length);
					for (Object[] part : PARTS) {
						int id = (Integer) part[0];
						int slot = (Integer) part[1];
						int[] offset = OFFSETS[slot == 10 ? 0 : slot == 20 ? 1 : slot == 30 ? 2 : slot == 70 ? 4 : slot == 40 ? 5 : slot == 60 ? 6 : 3];
						m.writeShort(id).writeInt((Integer) part[2]).writeShort((Integer) part[3]).writeShort(-1);
						m.writeUTF((String) part[5]).writeByte(id == GIRLS_HAIR ? 2 : 0).writeByte(slot).writeByte((Integer) part[4]).writeByte(0).writeShort(id);
						for (int frame = 0; frame < 15; frame++) {
							// the rod shows only in the fishing poses (frames 3 and 14)
							m.writeShort(slot == 70 && frame != 3 && frame != 14 ? -1 : id).writeByte(offset[0]).writeByte(offset[1]);
						}
					}
					for (int[] variant : VARIANTS) {
						m.writeShort(variant[0]).writeInt(variant[2]).writeShort(variant[3]).writeShort(variant[0] - variant[1]).writeShort(variant[1]);
					}
					for (Object[] fish : FISH) {
						m.writeShort((Integer) fish[0]).writeInt(0).writeShort(0).writeShort(-2).writeUTF((String) fish[1]).writeByte(0).writeShort((Integer) fish[0]);
					}
					break;
				case -37:
					m.writeShort(FOOD.length);
					for (Object[] food : FOOD) {
						m.writeShort((Integer) food[0]).writeUTF((String) food[1]).writeUTF((String) food[2]).writeInt((Integer) food[3]).writeByte((Integer) food[4]).writeShort((Integer) food[5]);
					}
					break;
				case -40:
					m.writeShort(OBJECTS.length);
					for (Object[] object : OBJECTS) {
						int[][] tiles = (int[][]) object[6];
						m.writeShort((Integer) object[0]).writeUTF((String) object[1]).writeUTF((String) object[2]).writeShort((Integer) object[3]).writeShort((Integer) object[3]);
						m.writeByte((Integer) object[4]).writeByte((Integer) object[5]).writeInt(0).writeByte(1).writeByte(tiles.length);
						for (int[] tile : tiles) {
							m.writeByte(tile[0]).writeByte(tile[1]);
						}
					}
					break;
				case -41:
					m.writeShort(PLACED.length);
					for (int i = 0; i < PLACED.length; i++) {
						m.writeShort(i).writeShort(PLACED[i][0]).writeByte(PLACED[i][1]).writeByte(PLACED[i][2]).writeByte(PLACED[i][3]);
					}
					m.writeShort(SIGNS.length);
					for (Object[] sign : SIGNS) {
						m.writeUTF((String) sign[0]).writeInt(-1).writeUTF((String) sign[1]).writeUTF((String) sign[2]).writeUTF((String) sign[3]);
						m.writeShort(SIGN_SPRITE).writeByte(1).writeByte((Integer) sign[4]).writeByte((Integer) sign[5]).writeByte(10);
					}
					break;
				default:
					m.writeShort(0);
			}
			return m;
		}

		/** The image of all parts, drawn once. */
		static synchronized byte[] png() throws IOException {
			if (png == null) {
				int width = 1;
				int height = 1;
				for (int[] region : REGIONS) {
					width = Math.max(width, region[0] + region[2]);
					height = Math.max(height, region[1] + region[3]);
				}
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = image.createGraphics();
				for (int i = 0; i < REGIONS.length; i++) {
					g.setColor(COLORS[i]);
					g.fillRect(REGIONS[i][0], REGIONS[i][1], REGIONS[i][2], REGIONS[i][3]);
				}
				g.dispose();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ImageIO.write(image, "png", bytes);
				png = bytes.toByteArray();
			}
			return png;
		}
	}
}
