// Part of the stand-in game server (see GameServer): friends, the ranked player lists, private
// messages, the money transfer and top-up packs, the phone invitation, "Game khác" and the sound
// clips. Friendships and friend requests are kept in memory per account id; the farm account is
// FarmArea's.
//
// Messages (C->S => S->C). entry = int id, UTF name, bool online, short level, byte level percent,
// byte experience (0..100), UTF status, byte k, k x short worn item.
//   -50 friends   [] => -50 [byte n, n x entry] (online = connected now)
//   -51 top level [int page] => -51 [int page, byte n, n x entry] (every account, by level, then name)
//   -52 top money [int page] => -52 [int page, byte n, n x entry] (every account, by money; status
//                 "<money> xu"); PAGE entries a page, pages from 0; a page past the end is page 0
//   -53 message   [int target, UTF text] => target (if connected): -53 [int sender, UTF name, UTF text]
//   -22 friend    [int target] => target (if connected): -22 [int id, UTF name]; the request is kept
//   -19 answer    [int requester, bool yes] => requester (if connected): -19 [int id, UTF name,
//                 bool yes]; only a kept request is answered, and yes makes both friends
//   35 unfriend   [int id] => nothing; the friendship ends on both sides
//   -54 transfer  [int amount, byte to] (to 1: main account -> farm money, 0: farm money -> main) =>
//                 -54 [bool done, int money, int farm money, UTF text]; refused unless the amount is
//                 above 0 and in the account it leaves
//   -55 top-up    [] => -55 [byte n, n x {UTF name, UTF content, UTF short code}] (SMS packs, and a
//                 web page whose content holds "http://"); payments come from the operator, never here
//   2 invite      [UTF phone] => 2 [UTF text naming the number] (no SMS leaves this machine)
//   3 other games [] => 3 [byte n, n x {UTF name, UTF url, UTF ""}]
//   5 sound       [byte id] => 5 [byte id, int length, length bytes] (a short MIDI tune made here)
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SocialArea implements GameServer.Area {
	static final int PAGE = 10;
	/** Account id -> ids of its friends. */
	private final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
	/** Account id -> ids of the players who asked it to be friends. */
	private final Map<Integer, Set<Integer>> requests = new HashMap<Integer, Set<Integer>>();

	public boolean handle(GameServer server, GameServer.Client client, byte type, DataInputStream in) throws IOException {
		GameServer.Account me = client.account;
		switch (type) {
			case -50: {
				List<GameServer.Account> list = new ArrayList<GameServer.Account>();
				for (int id : of(friends, me.id)) {
					GameServer.Account friend = account(server, id);
					if (friend != null) {
						list.add(friend);
					}
				}
				client.send(entries(server, new GameServer.Message(-50), list, false));
				return true;
			}
			case -51:
			case -52: {
				int page = Math.max(0, in.readInt());
				final boolean byMoney = type == -52;
				List<GameServer.Account> all = new ArrayList<GameServer.Account>(server.accounts.values());
				if (page * PAGE >= all.size()) {
					// past the last page the list starts again; the answer names the page it holds
					page = 0;
				}
				Collections.sort(all, (a, b) -> byMoney ? Integer.compare(b.money, a.money) : a.name.compareTo(b.name));
				List<GameServer.Account> list = all.subList(Math.min(all.size(), page * PAGE), Math.min(all.size(), page * PAGE + PAGE));
				client.send(entries(server, new GameServer.Message(type).writeInt(page), list, byMoney));
				return true;
			}
			case -53: {
				GameServer.Client other = connected(server, in.readInt());
				String text = in.readUTF();
				if (other != null) {
					other.send(new GameServer.Message(-53).writeInt(me.id).writeUTF(me.name).writeUTF(text));
				}
				return true;
			}
			case -22: {
				int target = in.readInt();
				GameServer.Client other = connected(server, target);
				if (other != null && target != me.id && !of(friends, me.id).contains(target)) {
					add(requests, target, me.id);
					other.send(new GameServer.Message(-22).writeInt(me.id).writeUTF(me.name));
				}
				return true;
			}
			case -19: {
				int requester = in.readInt();
				boolean yes = in.readBoolean();
				if (!of(requests, me.id).remove(requester)) {
					return true;
				}
				if (yes) {
					add(friends, me.id, requester);
					add(friends, requester, me.id);
				}
				GameServer.Client other = connected(server, requester);
				if (other != null) {
					other.send(new GameServer.Message(-19).writeInt(me.id).writeUTF(me.name).writeBoolean(yes));
				}
				return true;
			}
			case 35: {
				int id = in.readInt();
				of(friends, me.id).remove(id);
				of(friends, id).remove(me.id);
				return true;
			}
			case -54: {
				int amount = in.readInt();
				boolean toFarm = in.readByte() == 1;
				FarmArea farm = server.farm;
				int farmMoney = farm.addMoney(me.id, 0);
				boolean done = amount > 0 && amount <= (toFarm ? me.money : farmMoney);
				String text = "Tài khoản không đủ tiền để chuyển.";
				if (done) {
					me.money += toFarm ? -amount : amount;
					farmMoney = farm.addMoney(me.id, toFarm ? amount : -amount);
					text = "Đã chuyển " + amount + " xu.";
				}
				client.send(new GameServer.Message(-54).writeBoolean(done).writeInt(me.money).writeInt(farmMoney).writeUTF(text));
				return true;
			}
			case -55:
				client.send(new GameServer.Message(-55).writeByte(3)
						.writeUTF("10.000 xu (SMS 1000đ)").writeUTF("AVT NAP ").writeUTF("8085")
						.writeUTF("50.000 xu (SMS 5000đ)").writeUTF("AVT NAP5 ").writeUTF("8585")
						.writeUTF("Nạp qua web").writeUTF("http://portal.example/napxu.php?username=@username").writeUTF(""));
				return true;
			case 2: {
				String phone = in.readUTF();
				client.send(new GameServer.Message(2).writeUTF("Đã gửi lời mời chơi game đến số " + phone + "."));
				return true;
			}
			case 3:
				client.send(new GameServer.Message(3).writeByte(2)
						.writeUTF("Cờ tướng online").writeUTF("http://gamestudio.example/cotuong.jad").writeUTF("")
						.writeUTF("Câu cá vui").writeUTF("http://gamestudio.example/cauca.jad").writeUTF(""));
				return true;
			case 5: {
				byte id = in.readByte();
				byte[] midi = tune(id);
				client.send(new GameServer.Message(5).writeByte(id).writeInt(midi.length).write(midi));
				return true;
			}
			default:
				return false;
		}
	}

	private static GameServer.Message entries(GameServer server, GameServer.Message m, List<GameServer.Account> list, boolean byMoney) {
		m.writeByte(list.size());
		for (GameServer.Account a : list) {
			// The stand-in keeps no experience: every account is level 1 with 0 percent.
			m.writeInt(a.id).writeUTF(a.name).writeBoolean(connected(server, a.id) != null).writeShort(1).writeByte(0).writeByte(0);
			m.writeUTF(byMoney ? a.money + " xu" : "Cấp 1").writeByte(a.worn.length);
			for (short item : a.worn) {
				m.writeShort(item);
			}
		}
		return m;
	}

	private static Set<Integer> of(Map<Integer, Set<Integer>> map, int id) {
		Set<Integer> set = map.get(id);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			map.put(id, set);
		}
		return set;
	}

	private static void add(Map<Integer, Set<Integer>> map, int id, int other) {
		of(map, id).add(other);
	}

	private static GameServer.Account account(GameServer server, int id) {
		for (GameServer.Account a : server.accounts.values()) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	private static GameServer.Client connected(GameServer server, int id) {
		for (GameServer.Client c : server.clients) {
			if (c.account != null && c.account.id == id) {
				return c;
			}
		}
		return null;
	}

	/** A type 0 MIDI file of four notes, higher for a higher id. */
	static byte[] tune(int id) {
		ByteArrayOutputStream track = new ByteArrayOutputStream();
		int base = 60 + (id & 7);
		int[] notes = { base, base + 4, base + 7, base + 12 };
		// program 0 (piano) on channel 0
		track.write(new byte[] { 0, (byte) 0xC0, 0 }, 0, 3);
		for (int note : notes) {
			// note on at once, note off a quarter (96 ticks) later
			track.write(new byte[] { 0, (byte) 0x90, (byte) note, 100, 0x60, (byte) 0x80, (byte) note, 0 }, 0, 8);
		}
		track.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 }, 0, 4);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k' }, 0, 18);
		int length = track.size();
		file.write(new byte[] { (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length }, 0, 4);
		byte[] body = track.toByteArray();
		file.write(body, 0, body.length);
		return file.toByteArray();
	}
}
