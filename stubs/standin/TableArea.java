// Part of the stand-in server (see GameServer): the game rooms and their tables, for Ca rô (game
// code 1), the four-seat game of code 3 (seats only: the client has no rules for it), Cờ tướng (5)
// and Phỏm (7). Six rooms a game, ten tables a room. It relays the board games' moves between the
// two players and keeps the turn and its time; for Phỏm it shuffles, deals, keeps the pile, the
// turns and the hands, and scores plainly.
//
// Messages (C->S => S->C; r,t = byte room, byte table; "table" = every client seated there):
//   61 game     [byte code] => 61 [byte code]
//   6  rooms    [] => 6 [{byte room, byte crowd 0..2, byte 0, byte group 0..2}...]
//   7  tables   [byte room] => 7 [byte room, {byte table, ubyte max<<4|seated, ubyte 1 locked |
//               2 playing, int stake}...] (the asker leaves any table it sat at)
//   8  sit      [r,t, UTF password] => 8 [r,t, int host, int stake, 2 or 4 x {int id; unless -1:
//               UTF name, int money, byte k, k x short item, int level, bool ready}], and to the
//               others 12 [byte seat, int id, UTF name, int money, byte k, k x short, int level];
//               Phỏm mid-round also 62 and 65 (below). A refusal is 31 [UTF reason].
//   9  chat     [r,t, UTF text] => table but sender: 9 [r,t, int id, UTF text]
//   11 kick     [r,t, int id] (host, between rounds) => table and the kicked: 11 [r,t, int id]
//   14 leave    [r,t] => table: 14 [int id, int new host]
//   16 ready    [r,t, bool] => table: 16 [int id, bool]
//   17 password [r,t, UTF] (host; "" opens the table), 18 seats [r,t, byte 2..4] (host, Phỏm):
//               no answer
//   19 stake    [r,t, int] (host, between rounds) => table: 19 [r,t, int] (ready flags cleared)
//   20 start    [r,t] (host; every other seated player ready) => board games: table 20 [r,t,
//               byte seconds, int first mover] (the first mover alternates); Phỏm: each player
//               20 [r,t, byte first seat, 9 x byte card, int pile, int seconds], then the deal
//               turn's 68; code 3: table 20 [r,t]. A refusal is 31 [UTF reason].
// Cờ tướng and Ca rô, from the player on turn only:
//   21 move     [r,t, byte a, byte b] => table 21 [r,t, int mover, a, b, int next]
//   22 win      [r,t, a, b, 4 x byte] => table 22 [r,t, int winner, a, b], then 37
//   27 resign   [r,t] (either player) => table 27 [r,t, int loser], then 37
//   no move in the time => table 23 [r,t, int loser], then 37; leaving mid-round loses (37)
//   24 draw     [r,t, bool] with no offer from the other player waiting: an offer => the other
//               24 [r,t]; the answer to the other's offer: true => table 25 [r,t], then 37 with
//               both kind 2 (drawn, nothing moves); false => the offerer 26 [r,t]
//   37 results  [{byte kind 1 won 0 lost, int id, int score, int money}...]: the stake moves
// Phỏm: cards are rank * 4 + suit (rank 0 = A .. 12 = K); nine each and a pile of four a player;
// each player has four turns and lays down on the fourth:
//   68 step     [r,t, byte 0 draw or take, 1 discard, 2 lay down, 3 add to sets], to the player
//               on turn
//   63 draw     [r,t] => drawer 67 [r,t, true, card], others 67 [r,t, false]; then 68 1 or 2
//   64 take     [r,t, hand cards..., card] (the last discard, making a set with the hand cards)
//               => table 64 [r,t, int id, true, card, byte seat taken from], or to the asker
//               64 [r,t, int id, false, byte -1]; then 68 1 or 2
//   21 discard  [r,t, card] => table 21 [r,t, int id, int next (-1 at the end), card, byte pile];
//               then 68 0 to the next
//   65 lay down [r,t, sets, -1 between] => table 65 [r,t, int id, true, bool all laid ("ù"),
//               4 x int 0, laid cards, -1 between sets], or to the asker 65 [r,t, int id, false,
//               false, 4 x int 0]; then 68 3 (others have sets) or 1
//   68 add      [r,t, byte seat, cards] (they extend one set of that seat) => table 65 for that
//               seat's player, then 68 3; a refusal as for 65. 67 [r,t] ends adding => 68 1
//   end (the last fourth discard, or all cards but one laid): table 49 [r,t, int id, int points
//               in hand, -1 none laid] each, 51 [r,t, 4 x int 0, 4 x int points, hands by seat each
//               ended by -1], 63 [r,t, byte winner seat], 52 [r,t, int id, int money, UTF text]
//               for each payer and the winner (each pays the stake, five times for "ù"),
//               70 [r,t, int 0]
//   62 snapshot [r,t, byte seat on turn, int pile, int seconds, int step, taken cards by seat (up
//               to 3, -1 ends a shorter list), discards by seat (-1 between)], to a player sitting
//               down mid-round
//   a player leaving mid-round: table 69 [r,t, int id, 4 x int 0]; with one player left the
//               round ends. No move in the time: the server plays it (draw, discard the last card,
//               lay down nothing, end adding).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

final class TableArea implements GameServer.Area {
	static final int ROOMS = 6;
	static final int TABLES = 10;
	static final int[] STAKES = { 100, 1000, 5000 };
	/** Seconds a turn: Ca rô, Cờ tướng, Phỏm; a late answer is given two more. */
	static final int CARO_SECONDS = 30;
	static final int CHESS_SECONDS = 60;
	static final int PHOM_SECONDS = 30;
	static final int GRACE = 2000;

	private final Map<Integer, Table> tables = new HashMap<Integer, Table>();
	/** The game each client has opened. */
	private final Map<GameServer.Client, Integer> games = new HashMap<GameServer.Client, Integer>();
	private GameServer server;

	static final class Table {
		final int code;
		final int room;
		final int id;
		final GameServer.Client[] seats;
		final boolean[] ready = new boolean[4];
		int host = -1;
		int max;
		int stake;
		String password = "";
		boolean playing;
		int turn = -1;
		/** The seat whose draw offer waits for the other's answer, or -1. */
		int drawOffer = -1;
		long deadline;
		int firstSeat = -1;
		// Phỏm
		int step;
		final boolean[] inRound = new boolean[4];
		final int[] turns = new int[4];
		final boolean[] laid = new boolean[4];
		final List<List<Integer>> hands = lists();
		final List<List<Integer>> discards = lists();
		final List<List<Integer>> taken = lists();
		final List<List<Integer>> sets = lists();
		final List<Integer> pile = new ArrayList<Integer>();
		int lastDiscardSeat = -1;

		Table(int code, int room, int id) {
			this.code = code;
			this.room = room;
			this.id = id;
			seats = new GameServer.Client[code == 1 || code == 5 ? 2 : 4];
			reset();
		}

		void reset() {
			max = seats.length;
			stake = STAKES[(room - 1) / 2];
			password = "";
		}

		int seated() {
			int n = 0;
			for (GameServer.Client c : seats) {
				if (c != null) {
					n++;
				}
			}
			return n;
		}

		int seatOf(GameServer.Client client) {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] == client) {
					return i;
				}
			}
			return -1;
		}

		int idAt(int seat) {
			return seat < 0 || seats[seat] == null ? -1 : seats[seat].account.id;
		}

		void toAll(GameServer.Message message) {
			for (GameServer.Client c : seats) {
				if (c != null) {
					c.send(message);
				}
			}
		}

		GameServer.Message message(int type) {
			return new GameServer.Message(type).writeByte(room).writeByte(id);
		}

		private static List<List<Integer>> lists() {
			List<List<Integer>> lists = new ArrayList<List<Integer>>();
			for (int i = 0; i < 4; i++) {
				lists.add(new ArrayList<Integer>());
			}
			return lists;
		}
	}

	public boolean handle(GameServer server, GameServer.Client client, byte type, DataInputStream in) throws IOException {
		if (this.server == null) {
			this.server = server;
			Thread timer = new Thread(this::watch, "stand-in table timer");
			timer.setDaemon(true);
			timer.start();
		}
		Integer game = games.get(client);
		if (type == 61) {
			int code = in.readByte();
			leave(client);
			games.put(client, code);
			client.send(new GameServer.Message(61).writeByte(code));
			return true;
		}
		if (game == null || !isTableType(type)) {
			return false;
		}
		switch (type) {
			case 6: {
				GameServer.Message reply = new GameServer.Message(6);
				for (int room = 1; room <= ROOMS; room++) {
					int seated = 0;
					for (int t = 1; t <= TABLES; t++) {
						seated += table(game, room, t).seated();
					}
					int capacity = TABLES * table(game, room, 1).seats.length;
					reply.writeByte(room).writeByte(Math.min(2, seated * 3 / capacity)).writeByte(0).writeByte((room - 1) / 2);
				}
				client.send(reply);
				return true;
			}
			case 7: {
				int room = in.readByte();
				leave(client);
				if (room < 1 || room > ROOMS) {
					return true;
				}
				GameServer.Message reply = new GameServer.Message(7).writeByte(room);
				for (int t = 1; t <= TABLES; t++) {
					Table table = table(game, room, t);
					reply.writeByte(t).writeByte(table.max << 4 | table.seated());
					reply.writeByte((table.password.length() > 0 ? 1 : 0) | (table.playing ? 2 : 0)).writeInt(table.stake);
				}
				client.send(reply);
				return true;
			}
			case 8:
				sit(client, game, in.readByte(), in.readByte(), in.readUTF());
				return true;
		}
		Table table = tableOf(client);
		if (table == null || table.room != in.readByte() || table.id != in.readByte()) {
			return true;
		}
		int seat = table.seatOf(client);
		int id = client.account.id;
		boolean host = seat == table.host;
		switch (type) {
			case 9:
				GameServer.Message chat = table.message(9).writeInt(id).writeUTF(in.readUTF());
				for (GameServer.Client c : table.seats) {
					if (c != null && c != client) {
						c.send(chat);
					}
				}
				return true;
			case 11: {
				GameServer.Client kicked = find(table, in.readInt());
				if (host && !table.playing && kicked != null && kicked != client) {
					table.toAll(table.message(11).writeInt(kicked.account.id));
					unseat(table, table.seatOf(kicked));
				}
				return true;
			}
			case 14:
				leave(client);
				return true;
			case 16: {
				boolean ready = in.readBoolean();
				if (!table.playing && !host && (!ready || client.account.money >= table.stake)) {
					table.ready[seat] = ready;
					table.toAll(new GameServer.Message(16).writeInt(id).writeBoolean(ready));
				}
				return true;
			}
			case 17:
				if (host) {
					table.password = in.readUTF().trim();
				}
				return true;
			case 18: {
				int max = in.readByte();
				if (host && !table.playing && table.seats.length == 4 && max >= Math.max(2, table.seated()) && max <= 4) {
					table.max = max;
				}
				return true;
			}
			case 19: {
				int stake = in.readInt();
				if (host && !table.playing && stake >= 0 && stake <= client.account.money) {
					table.stake = stake;
					clearReady(table);
					table.toAll(table.message(19).writeInt(stake));
				}
				return true;
			}
			case 20:
				if (host) {
					start(table);
				}
				return true;
		}
		if (!table.playing) {
			return true;
		}
		if (table.code == 7) {
			phom(table, seat, type, in);
		} else if (table.code != 3) {
			board(table, seat, type, in);
		}
		return true;
	}

	private static boolean isTableType(byte type) {
		return type >= 6 && type <= 9 || type == 11 || type == 14 || type >= 16 && type <= 22 || type == 24 || type == 27 || type >= 63 && type <= 68;
	}

	private Table table(int code, int room, int id) {
		Integer key = (code * 100 + room) * 100 + id;
		Table table = tables.get(key);
		if (table == null) {
			table = new Table(code, room, id);
			tables.put(key, table);
		}
		return table;
	}

	private Table tableOf(GameServer.Client client) {
		for (Table table : tables.values()) {
			if (table.seatOf(client) >= 0) {
				return table;
			}
		}
		return null;
	}

	private static GameServer.Client find(Table table, int id) {
		for (GameServer.Client c : table.seats) {
			if (c != null && c.account.id == id) {
				return c;
			}
		}
		return null;
	}

	private void refuse(GameServer.Client client, String reason) {
		client.send(new GameServer.Message(31).writeUTF(reason));
	}

	private static GameServer.Message seatRecord(GameServer.Message m, GameServer.Client c) {
		m.writeInt(c.account.id).writeUTF(c.account.name).writeInt(c.account.money).writeByte(c.account.worn.length);
		for (short item : c.account.worn) {
			m.writeShort(item);
		}
		return m.writeInt(1);
	}

	private void sit(GameServer.Client client, int code, int room, int id, String password) {
		if (room < 1 || room > ROOMS || id < 1 || id > TABLES) {
			return;
		}
		Table table = table(code, room, id);
		if (table.seatOf(client) >= 0) {
			return;
		}
		if (table.seated() >= table.max) {
			refuse(client, "Bàn đã đủ người.");
			return;
		}
		if (table.password.length() > 0 && !table.password.equals(password)) {
			refuse(client, "Sai mật khẩu.");
			return;
		}
		if (client.account.money < table.stake) {
			refuse(client, "Bạn không đủ tiền cược.");
			return;
		}
		leave(client);
		int seat = 0;
		while (table.seats[seat] != null) {
			seat++;
		}
		table.seats[seat] = client;
		table.ready[seat] = false;
		table.inRound[seat] = false;
		if (table.host < 0) {
			table.host = seat;
		}
		GameServer.Message reply = table.message(8).writeInt(table.idAt(table.host)).writeInt(table.stake);
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] == null) {
				reply.writeInt(-1);
			} else {
				seatRecord(reply, table.seats[i]).writeBoolean(table.ready[i]);
			}
		}
		client.send(reply);
		GameServer.Message arrival = seatRecord(new GameServer.Message(12).writeByte(seat), client);
		for (GameServer.Client c : table.seats) {
			if (c != null && c != client) {
				c.send(arrival);
			}
		}
		if (table.playing && table.code == 7) {
			GameServer.Message snapshot = table.message(62).writeByte(table.turn).writeInt(table.pile.size()).writeInt(PHOM_SECONDS).writeInt(table.step);
			for (int s = 0; s < 4; s++) {
				for (int card : table.taken.get(s)) {
					snapshot.writeByte(card);
				}
				if (table.taken.get(s).size() < 3) {
					snapshot.writeByte(-1);
				}
			}
			for (int s = 0; s < 4; s++) {
				for (int card : table.discards.get(s)) {
					snapshot.writeByte(card);
				}
				if (s < 3) {
					snapshot.writeByte(-1);
				}
			}
			client.send(snapshot);
			for (int s = 0; s < 4; s++) {
				if (table.laid[s]) {
					client.send(setsMessage(table, s, false));
				}
			}
		}
	}

	/** The client leaves the table it sits at, if any. */
	private void leave(GameServer.Client client) {
		Table table = tableOf(client);
		if (table != null) {
			unseat(table, table.seatOf(client));
		}
	}

	private void unseat(Table table, int seat) {
		GameServer.Client client = table.seats[seat];
		int id = client.account.id;
		boolean inRound = table.playing && (table.code != 7 || table.inRound[seat]);
		table.seats[seat] = null;
		table.ready[seat] = false;
		if (table.host == seat) {
			table.host = -1;
			for (int i = 0; i < table.seats.length && table.host < 0; i++) {
				if (table.seats[i] != null) {
					table.host = i;
				}
			}
		}
		table.toAll(new GameServer.Message(14).writeInt(id).writeInt(table.idAt(table.host)));
		if (table.seated() == 0) {
			table.playing = false;
			table.firstSeat = -1;
			table.reset();
		}
		if (!inRound) {
			return;
		}
		if (table.code == 7) {
			table.inRound[seat] = false;
			table.toAll(table.message(69).writeInt(id).writeInt(0).writeInt(0).writeInt(0).writeInt(0));
			if (active(table) < 2) {
				endPhom(table, -1, false);
			} else if (table.turn == seat) {
				nextTurn(table, seat);
			}
		} else if (table.code != 3) {
			// the one left wins; the leaver hears the results too
			int other = 1 - seat;
			endBoard(table, other, client);
		}
	}

	private void start(Table table) {
		if (table.playing) {
			return;
		}
		int others = 0;
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] != null && i != table.host) {
				if (!table.ready[i]) {
					refuse(table.seats[table.host], "Đối thủ chưa sẵn sàng");
					return;
				}
				others++;
			}
		}
		if (others == 0) {
			refuse(table.seats[table.host], "Đối thủ chưa sẵn sàng");
			return;
		}
		if (table.code == 3) {
			table.toAll(table.message(20));
			return;
		}
		table.playing = true;
		table.drawOffer = -1;
		if (table.code == 7) {
			dealPhom(table);
			return;
		}
		// the first mover alternates from round to round, the host first
		table.firstSeat = table.firstSeat < 0 ? table.host : 1 - table.firstSeat;
		table.turn = table.firstSeat;
		int seconds = table.code == 5 ? CHESS_SECONDS : CARO_SECONDS;
		table.deadline = System.currentTimeMillis() + seconds * 1000 + GRACE;
		table.toAll(table.message(20).writeByte(seconds).writeInt(table.idAt(table.turn)));
	}

	// ---- Cờ tướng and Ca rô ----

	private void board(Table table, int seat, byte type, DataInputStream in) throws IOException {
		int id = table.idAt(seat);
		switch (type) {
			case 21:
			case 22: {
				if (seat != table.turn) {
					return;
				}
				byte a = in.readByte();
				byte b = in.readByte();
				if (type == 22) {
					table.toAll(table.message(22).writeInt(id).writeByte(a).writeByte(b));
					endBoard(table, seat, null);
					return;
				}
				table.turn = 1 - seat;
				table.deadline = System.currentTimeMillis() + (table.code == 5 ? CHESS_SECONDS : CARO_SECONDS) * 1000 + GRACE;
				table.toAll(table.message(21).writeInt(id).writeByte(a).writeByte(b).writeInt(table.idAt(table.turn)));
				return;
			}
			case 27:
				table.toAll(table.message(27).writeInt(id));
				endBoard(table, 1 - seat, null);
				return;
			case 24: {
				GameServer.Client other = table.seats[1 - seat];
				if (other == null) {
					return;
				}
				if (table.drawOffer != 1 - seat) {
					table.drawOffer = seat;
					other.send(table.message(24));
					return;
				}
				table.drawOffer = -1;
				if (!in.readBoolean()) {
					other.send(table.message(26));
					return;
				}
				table.toAll(table.message(25));
				table.playing = false;
				table.turn = -1;
				table.toAll(new GameServer.Message(37).writeByte(2).writeInt(id).writeInt(0).writeInt(0)
						.writeByte(2).writeInt(other.account.id).writeInt(0).writeInt(0));
				clearReady(table);
				return;
			}
		}
	}

	/** The round is won by the seat; 37 goes to the table and to the one who just left, if any. */
	private void endBoard(Table table, int winner, GameServer.Client leaver) {
		table.playing = false;
		table.turn = -1;
		GameServer.Client won = table.seats[winner];
		GameServer.Client lost = leaver != null ? leaver : table.seats[1 - winner];
		GameServer.Message results = new GameServer.Message(37);
		if (won != null && lost != null) {
			int amount = Math.min(table.stake, lost.account.money);
			lost.account.money -= amount;
			won.account.money += amount;
			results.writeByte(1).writeInt(won.account.id).writeInt(10).writeInt(amount);
			results.writeByte(0).writeInt(lost.account.id).writeInt(-10).writeInt(-amount);
		}
		table.toAll(results);
		if (leaver != null) {
			leaver.send(results);
		}
		clearReady(table);
	}

	private static void clearReady(Table table) {
		for (int i = 0; i < table.ready.length; i++) {
			table.ready[i] = false;
		}
	}

	// ---- Phỏm ----

	private int active(Table table) {
		int n = 0;
		for (int s = 0; s < 4; s++) {
			if (table.inRound[s] && table.seats[s] != null) {
				n++;
			}
		}
		return n;
	}

	private void dealPhom(Table table) {
		List<Integer> deck = new ArrayList<Integer>();
		for (int card = 0; card < 52; card++) {
			deck.add(card);
		}
		Collections.shuffle(deck);
		table.pile.clear();
		table.lastDiscardSeat = -1;
		int players = 0;
		for (int s = 0; s < 4; s++) {
			table.inRound[s] = table.seats[s] != null;
			table.turns[s] = 0;
			table.laid[s] = false;
			table.hands.get(s).clear();
			table.discards.get(s).clear();
			table.taken.get(s).clear();
			table.sets.get(s).clear();
			if (table.inRound[s]) {
				players++;
				for (int i = 0; i < 9; i++) {
					table.hands.get(s).add(deck.remove(deck.size() - 1));
				}
			}
		}
		for (int i = 0; i < 4 * players; i++) {
			table.pile.add(deck.remove(deck.size() - 1));
		}
		if (table.firstSeat < 0 || !table.inRound[table.firstSeat]) {
			table.firstSeat = table.host;
		}
		for (int s = 0; s < 4; s++) {
			if (table.inRound[s]) {
				GameServer.Message deal = table.message(20).writeByte(table.firstSeat);
				for (int card : table.hands.get(s)) {
					deal.writeByte(card);
				}
				table.seats[s].send(deal.writeInt(table.pile.size()).writeInt(PHOM_SECONDS));
			}
		}
		giveStep(table, table.firstSeat, 0);
	}

	private void giveStep(Table table, int seat, int step) {
		table.turn = seat;
		table.step = step;
		table.deadline = System.currentTimeMillis() + PHOM_SECONDS * 1000 + GRACE;
		table.seats[seat].send(table.message(68).writeByte(step));
	}

	/** After a draw or a take: the fourth turn lays down, the others discard. */
	private void afterPick(Table table, int seat) {
		giveStep(table, seat, table.turns[seat] == 3 ? 2 : 1);
	}

	private void phom(Table table, int seat, byte type, DataInputStream in) throws IOException {
		if (seat != table.turn) {
			return;
		}
		int id = table.idAt(seat);
		List<Integer> hand = table.hands.get(seat);
		switch (type) {
			case 63:
				if (table.step == 0) {
					draw(table, seat);
				}
				return;
			case 64: {
				List<Integer> cards = readCards(in);
				int card = cards.isEmpty() ? -1 : cards.remove(cards.size() - 1);
				int from = table.lastDiscardSeat;
				List<Integer> pool = from < 0 ? null : table.discards.get(from);
				List<Integer> set = new ArrayList<Integer>(cards);
				set.add(card);
				if (table.step != 0 || pool == null || pool.isEmpty() || pool.get(pool.size() - 1) != card || !hand.containsAll(cards) || table.taken.get(seat).size() >= 3 || !isSet(set)) {
					table.seats[seat].send(table.message(64).writeInt(id).writeBoolean(false).writeByte(-1));
					return;
				}
				pool.remove(pool.size() - 1);
				hand.add(card);
				table.taken.get(seat).add(card);
				table.toAll(table.message(64).writeInt(id).writeBoolean(true).writeByte(card).writeByte(from));
				afterPick(table, seat);
				return;
			}
			case 21: {
				Integer card = (int) in.readByte();
				if (table.step == 1 && hand.contains(card)) {
					discard(table, seat, card);
				}
				return;
			}
			case 65: {
				List<List<Integer>> groups = new ArrayList<List<Integer>>();
				List<Integer> group = new ArrayList<Integer>();
				for (int card : readCards(in)) {
					if (card == -1) {
						if (!group.isEmpty()) {
							groups.add(group);
						}
						group = new ArrayList<Integer>();
					} else {
						group.add(card);
					}
				}
				if (!group.isEmpty()) {
					groups.add(group);
				}
				List<Integer> all = new ArrayList<Integer>();
				boolean ok = table.step == 2 && groups.size() <= 3;
				for (List<Integer> g : groups) {
					ok &= isSet(g);
					all.addAll(g);
				}
				if (!ok || !hand.containsAll(all) || all.size() != new HashSet<Integer>(all).size()) {
					refuseSets(table, seat);
					return;
				}
				layDown(table, seat, groups);
				return;
			}
			case 68: {
				int target = in.readByte();
				List<Integer> cards = readCards(in);
				if (table.step != 3 || target < 0 || target > 3 || target == seat || !addToSets(table, seat, target, cards)) {
					refuseSets(table, seat);
					return;
				}
				table.toAll(setsMessage(table, target, false));
				if (hand.size() <= 1) {
					endPhom(table, seat, true);
				} else {
					giveStep(table, seat, 3);
				}
				return;
			}
			case 67:
				if (table.step == 3) {
					giveStep(table, seat, 1);
				}
				return;
		}
	}

	private static List<Integer> readCards(DataInputStream in) throws IOException {
		List<Integer> cards = new ArrayList<Integer>();
		while (in.available() > 0) {
			cards.add((int) in.readByte());
		}
		return cards;
	}

	private void refuseSets(Table table, int seat) {
		table.seats[seat].send(table.message(65).writeInt(table.idAt(seat)).writeBoolean(false).writeBoolean(false).writeInt(0).writeInt(0).writeInt(0).writeInt(0));
	}

	private void draw(Table table, int seat) {
		int card = table.pile.remove(table.pile.size() - 1);
		table.hands.get(seat).add(card);
		for (int s = 0; s < 4; s++) {
			if (table.seats[s] != null) {
				GameServer.Message m = table.message(67).writeBoolean(s == seat);
				table.seats[s].send(s == seat ? m.writeByte(card) : m);
			}
		}
		afterPick(table, seat);
	}

	private void discard(Table table, int seat, int card) {
		table.hands.get(seat).remove((Integer) card);
		table.discards.get(seat).add(card);
		table.lastDiscardSeat = seat;
		table.turns[seat]++;
		boolean over = true;
		for (int s = 0; s < 4; s++) {
			over &= !table.inRound[s] || table.turns[s] >= 4;
		}
		int next = over ? -1 : nextSeat(table, seat);
		table.toAll(table.message(21).writeInt(table.idAt(seat)).writeInt(table.idAt(next)).writeByte(card).writeByte(table.pile.size()));
		if (over) {
			endPhom(table, -1, false);
		} else {
			giveStep(table, next, 0);
		}
	}

	private int nextSeat(Table table, int seat) {
		for (int i = 1; i <= 4; i++) {
			int s = (seat + i) % 4;
			if (table.inRound[s]) {
				return s;
			}
		}
		return seat;
	}

	/** The seat on turn has left: the turn goes on to the next one. */
	private void nextTurn(Table table, int seat) {
		giveStep(table, nextSeat(table, seat), 0);
	}

	private void layDown(Table table, int seat, List<List<Integer>> groups) {
		List<Integer> sets = table.sets.get(seat);
		for (List<Integer> g : groups) {
			if (!sets.isEmpty()) {
				sets.add(-1);
			}
			sets.addAll(g);
			table.hands.get(seat).removeAll(g);
		}
		table.laid[seat] = !groups.isEmpty();
		boolean all = table.hands.get(seat).size() <= 1;
		table.toAll(setsMessage(table, seat, all));
		if (all) {
			endPhom(table, seat, true);
			return;
		}
		boolean othersLaid = false;
		for (int s = 0; s < 4; s++) {
			othersLaid |= s != seat && table.laid[s] && table.inRound[s];
		}
		giveStep(table, seat, othersLaid && table.laid[seat] ? 3 : 1);
	}

	private GameServer.Message setsMessage(Table table, int seat, boolean all) {
		GameServer.Message m = table.message(65).writeInt(table.idAt(seat)).writeBoolean(true).writeBoolean(all).writeInt(0).writeInt(0).writeInt(0).writeInt(0);
		for (int card : table.sets.get(seat)) {
			m.writeByte(card);
		}
		return m;
	}

	/** Puts the cards onto the one set of the target seat they extend; false if none. */
	private boolean addToSets(Table table, int seat, int target, List<Integer> cards) {
		List<Integer> sets = table.sets.get(target);
		if (cards.isEmpty() || !table.hands.get(seat).containsAll(cards) || sets.size() + cards.size() > 12) {
			return false;
		}
		int start = 0;
		for (int i = 0; i <= sets.size(); i++) {
			if (i == sets.size() || sets.get(i) == -1) {
				List<Integer> set = new ArrayList<Integer>(sets.subList(start, i));
				set.addAll(cards);
				if (isSet(set)) {
					sets.addAll(i, cards);
					table.hands.get(seat).removeAll(cards);
					return true;
				}
				start = i + 1;
			}
		}
		return false;
	}

	/** Three or more of one rank, or three or more of one suit in a row (A low). */
	static boolean isSet(List<Integer> cards) {
		if (cards.size() < 3) {
			return false;
		}
		boolean rank = true;
		boolean suit = true;
		List<Integer> ranks = new ArrayList<Integer>();
		for (int card : cards) {
			if (card < 0 || card > 51) {
				return false;
			}
			rank &= card >> 2 == cards.get(0) >> 2;
			suit &= (card & 3) == (cards.get(0) & 3);
			ranks.add(card >> 2);
		}
		if (rank) {
			return true;
		}
		Collections.sort(ranks);
		for (int i = 1; i < ranks.size(); i++) {
			suit &= ranks.get(i) == ranks.get(i - 1) + 1;
		}
		return suit;
	}

	/**
	 * Ends the round: the points left in each hand (A 1 .. K 13; -1 for a player who laid no set),
	 * the lowest wins, or the one who laid all ("ù"); each other player pays the winner the stake,
	 * five times for "ù".
	 */
	private void endPhom(Table table, int winner, boolean all) {
		int[] points = { -2, -2, -2, -2 };
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			// from the first player round, so a tie goes to the one who played first
			int s = ((table.firstSeat < 0 ? 0 : table.firstSeat) + i) % 4;
			if (!table.inRound[s] || table.seats[s] == null) {
				continue;
			}
			int sum = 0;
			for (int card : table.hands.get(s)) {
				sum += (card >> 2) + 1;
			}
			points[s] = table.laid[s] ? sum : -1;
			int rankValue = table.laid[s] ? sum : 1000 + sum;
			if (!all && rankValue < best) {
				best = rankValue;
				winner = s;
			}
		}
		table.playing = false;
		table.turn = -1;
		GameServer.Message shown = table.message(51).writeInt(0).writeInt(0).writeInt(0).writeInt(0);
		for (int s = 0; s < 4; s++) {
			shown.writeInt(points[s]);
			if (points[s] != -2) {
				table.toAll(table.message(49).writeInt(table.idAt(s)).writeInt(points[s]));
			}
		}
		for (int s = 0; s < 4; s++) {
			if (points[s] != -2) {
				for (int card : table.hands.get(s)) {
					shown.writeByte(card);
				}
			}
			shown.writeByte(-1);
		}
		table.toAll(shown);
		if (winner >= 0 && table.seats[winner] != null) {
			table.toAll(table.message(63).writeByte(winner));
			int total = 0;
			for (int s = 0; s < 4; s++) {
				if (s != winner && points[s] != -2) {
					GameServer.Client payer = table.seats[s];
					int amount = Math.min(table.stake * (all ? 5 : 1), payer.account.money);
					payer.account.money -= amount;
					total += amount;
					table.toAll(table.message(52).writeInt(payer.account.id).writeInt(-amount).writeUTF(all ? "Bị ù" : "Thua"));
				}
			}
			table.seats[winner].account.money += total;
			table.toAll(table.message(52).writeInt(table.idAt(winner)).writeInt(total).writeUTF(all ? "Ù!" : "Nhất"));
			table.firstSeat = winner;
		}
		table.toAll(table.message(70).writeInt(0));
		clearReady(table);
		for (int s = 0; s < 4; s++) {
			table.inRound[s] = false;
		}
	}

	// ---- the clock ----

	/** Every half second: seats of lost connections are left, and turns out of time are ended. */
	private void watch() {
		while (true) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (server) {
				for (GameServer.Client client : new ArrayList<GameServer.Client>(games.keySet())) {
					if (!server.clients.contains(client)) {
						leave(client);
						games.remove(client);
					}
				}
				long now = System.currentTimeMillis();
				for (Table table : tables.values()) {
					if (table.playing && table.turn >= 0 && now > table.deadline) {
						timeOut(table);
					}
				}
			}
		}
	}

	private void timeOut(Table table) {
		int seat = table.turn;
		if (table.code != 7) {
			table.toAll(table.message(23).writeInt(table.idAt(seat)));
			endBoard(table, 1 - seat, null);
			return;
		}
		List<Integer> hand = table.hands.get(seat);
		switch (table.step) {
			case 0:
				draw(table, seat);
				break;
			case 1: {
				// the last card not taken from a discard
				int card = hand.get(hand.size() - 1);
				for (int c : hand) {
					if (!table.taken.get(seat).contains(c)) {
						card = c;
					}
				}
				discard(table, seat, card);
				break;
			}
			case 2:
				layDown(table, seat, new ArrayList<List<Integer>>());
				break;
			default:
				giveStep(table, seat, 1);
		}
	}
}
