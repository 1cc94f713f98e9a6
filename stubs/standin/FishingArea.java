// Part of the stand-in game server (see GameServer): fishing at the lake's water tiles.
//
// Messages (C->S => S->C; "zone" = the players in the same map zone, the angler too unless said):
//   86 start      [] => 86 [bool true] when the player wears a rod (a part of slot 70), or
//                 86 [bool false, UTF reason]
//   82 cast       [] => zone: 82 [int id]; 6 to 9 seconds later the zone gets the bite
//                 83 [int id, short fish, byte drain, byte gain] with a fish of the catalogue
//                 (harder fish: more drain per frame, less gain per right key). A cast without a
//                 start is refused with 86 [false, reason].
//   84 result     [bool caught] => zone: 84 [int id, short fish or -1 (missed)]; a catch is counted.
//                 With no bite on the line only the angler gets 84 [int id, short -1].
//   85 done       [] => zone: 85 [int id] (each client shows the catch that 84 put on the line);
//                 with no result shown only the angler gets it
//   88 record     [int id, byte kind] => 88 [int id, byte rank, byte level, int fish caught,
//                 short rare fish caught] from the counts kept per account (rank among all
//                 accounts by fish caught, level 1 + caught / 10)
//   87 line       sent to a player joining a zone where others fish, after its answer 50: per
//                 angler 57 [int id, byte pose] (13 line out, 2 bite or result) then
//                 87 [int id, byte 1 line out, 2 bite, 3 result shown]
// Moving (54) or joining a map (50) ends the angler's session; a line still out is taken in before
// the others: 84 [id, -1], 85 [id].
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

final class FishingArea implements GameServer.Area {
	/** Slot (item type) of the rod. */
	static final int ROD = 70;
	/** Session phases. */
	private static final int READY = 1;
	private static final int CAST = 2;
	private static final int BITE = 3;
	private static final int RESULT = 4;

	/**
	 * Milliseconds from the cast to the bite: at least BITE_MIN, up to BITE_MIN + BITE_SPREAD. The
	 * client takes a bite only once its line has settled on the water, a few seconds after the
	 * cast.
	 */
	private static final int BITE_MIN = 6000;
	private static final int BITE_SPREAD = 3000;

	private final Map<GameServer.Client, Session> sessions = new WeakHashMap<GameServer.Client, Session>();
	/** Per account id: fish caught, rare fish caught. */
	private final Map<Integer, int[]> records = new HashMap<Integer, int[]>();
	private final Random random = new Random();
	private final Timer timer = new Timer("stand-in fishing", true);

	/** One player at the water. */
	private static final class Session {
		int phase = READY;
		/** Index in Catalogue.FISH of the fish on the line. */
		int fish = -1;
		/** Counts the casts, so that a late bite of an earlier cast is dropped. */
		int cast;
	}

	public boolean handle(final GameServer server, final GameServer.Client client, byte type, DataInputStream in) throws IOException {
		final int id = client.account.id;
		final Session session = sessions.get(client);
		switch (type) {
			case 86:
				if (!wearsRod(client.account)) {
					client.send(new GameServer.Message(86).writeBoolean(false).writeUTF("Bạn cần đeo cần câu mới câu cá được."));
					return true;
				}
				end(server, client);
				sessions.put(client, new Session());
				client.send(new GameServer.Message(86).writeBoolean(true));
				return true;
			case 82: {
				if (session == null || session.phase != READY) {
					client.send(new GameServer.Message(86).writeBoolean(false).writeUTF("Hãy ra chỗ câu cá trước đã."));
					return true;
				}
				session.phase = CAST;
				final int cast = ++session.cast;
				server.toZone(client, true, new GameServer.Message(82).writeInt(id));
				timer.schedule(new TimerTask() {
					public void run() {
						synchronized (server) {
							if (session.cast == cast && session.phase == CAST && sessions.get(client) == session && server.clients.contains(client)) {
								bite(server, client, session);
							}
						}
					}
				}, BITE_MIN + random.nextInt(BITE_SPREAD));
				return true;
			}
			case 84: {
				boolean caught = in.readBoolean();
				int fish = -1;
				if (session != null && session.phase == BITE) {
					session.phase = RESULT;
					if (caught) {
						fish = (Integer) GameServer.Catalogue.FISH[session.fish][0];
						int[] record = record(id);
						record[0]++;
						if ((Boolean) GameServer.Catalogue.FISH[session.fish][2]) {
							record[1]++;
						}
					}
					server.toZone(client, true, new GameServer.Message(84).writeInt(id).writeShort(fish));
				} else {
					// no bite to end: only the angler's wait is closed
					client.send(new GameServer.Message(84).writeInt(id).writeShort(-1));
				}
				return true;
			}
			case 85:
				if (session != null && session.phase == RESULT) {
					session.phase = READY;
					server.toZone(client, true, new GameServer.Message(85).writeInt(id));
				} else {
					client.send(new GameServer.Message(85).writeInt(id));
				}
				return true;
			case 88: {
				int of = in.readInt();
				int[] record = record(of);
				int rank = 1;
				for (Map.Entry<Integer, int[]> other : records.entrySet()) {
					if (other.getKey() != of && other.getValue()[0] > record[0]) {
						rank++;
					}
				}
				client.send(new GameServer.Message(88).writeInt(of).writeByte(Math.min(rank, 127)).writeByte(Math.min(1 + record[0] / 10, 127)).writeInt(record[0]).writeShort(record[1]));
				return true;
			}
			case 50:
			case 54:
				// the park answers these; the angler has left the water
				end(server, client);
				return false;
			default:
				return false;
		}
	}

	/** A newcomer sees the lines of those already fishing in its zone. */
	public void joined(GameServer server, GameServer.Client client) {
		for (GameServer.Client other : server.clients) {
			Session session = sessions.get(other);
			if (other == client || session == null || session.phase < CAST || other.map != client.map || other.zone != client.zone) {
				continue;
			}
			client.send(new GameServer.Message(57).writeInt(other.account.id).writeByte(session.phase == CAST ? 13 : 2));
			client.send(new GameServer.Message(87).writeInt(other.account.id).writeByte(session.phase - 1));
		}
	}

	private void bite(GameServer server, GameServer.Client client, Session session) {
		session.phase = BITE;
		session.fish = random.nextInt(GameServer.Catalogue.FISH.length);
		// the tension starts at 265 of 530: a fish of index i needs about 8 + 3i right keys
		int drain = 2 + session.fish;
		int gain = 34 - 6 * session.fish;
		server.toZone(client, true, new GameServer.Message(83).writeInt(client.account.id).writeShort((Integer) GameServer.Catalogue.FISH[session.fish][0]).writeByte(drain).writeByte(gain));
	}

	/** Ends the client's session; a line still out is taken in before the others. */
	private void end(GameServer server, GameServer.Client client) {
		Session session = sessions.remove(client);
		if (session != null && session.phase >= CAST) {
			int id = client.account.id;
			server.toZone(client, false, new GameServer.Message(84).writeInt(id).writeShort(-1));
			server.toZone(client, false, new GameServer.Message(85).writeInt(id));
		}
	}

	private int[] record(int accountId) {
		int[] record = records.get(accountId);
		if (record == null) {
			record = new int[2];
			records.put(accountId, record);
		}
		return record;
	}

	private static boolean wearsRod(GameServer.Account account) {
		for (short item : account.worn) {
			if (GameServer.Catalogue.slot(item) == ROD) {
				return true;
			}
		}
		return false;
	}
}
