// Part of the stand-in game server (see GameServer): the shops, the food stall and the bag. Prices
// come from GameServer.Catalogue and are taken from the money the server keeps for the account;
// the chest, its size and the satiety are kept in memory per account.
//
// Messages (C->S => S->C; "zone" = the players in the same map zone, the sender too unless said):
//   -24 buy       [short item, byte currency (1 xu, 2 luong)] => -24 [short item, int price,
//                 byte currency]: the item is worn in its body slot and the part worn there before
//                 goes to the chest (while it has room), and the zone but sender gets 34 (below)
//                 for the part taken off, then for the item; or -24 [short -1] when the item is
//                 not sold in that currency, is worn already or the money is short
//   -38 food      [short offer] => -38 [short offer, int new money] then the eater's stats -21
//                 (its satiety has risen); or -38 [short -1] when the money is short or the
//                 satiety is 100
//   36 bag        [int player] => 36 [byte n, n x {short item, byte wear, UTF note}]: the
//                 sender's chest (empty for another player's id)
//   34 move       [short item, byte from (0 worn -> chest, 1 chest -> worn)] => zone: 34 [int id,
//                 short item], which puts the item on or takes it off; putting on an item first
//                 sends 34 for the part worn in that slot, which goes to the chest. Refused to the
//                 sender: 34 [int id, short -1, UTF reason] (face, eyes and hair stay on, the chest
//                 is full, the item is not there)
//   29 discard    [short item, byte from (0 worn, 1 chest)] => a worn item: zone but sender
//                 29 [int id, short item]; a chest item: nothing
//   38 upgrade    [int 0] => 38 [int chest size, int new money] or 38 [int -1, UTF reason]
//   -21 stats     sent by this class's profile(): [int id, UTF level text, byte experience,
//                 health, anger, happiness, energy, satiety (0..100), int attack, int defence];
//                 each player gets its own after joining a zone
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class ShopArea implements GameServer.Area {
	/** Chest size of a new account, what an upgrade adds and costs, and the largest chest. */
	static final int CHEST = 10;
	static final int CHEST_STEP = 5;
	static final int CHEST_PRICE = 5000;
	static final int CHEST_MAX = 30;
	/** Satiety of a new account. */
	static final int SATIETY = 70;

	/** The chest, its size and the satiety of one account. */
	static final class Bag {
		final List<Short> chest = new ArrayList<Short>();
		int size = CHEST;
		int satiety = SATIETY;
	}

	/** By account (each server has its own accounts). */
	private static final Map<GameServer.Account, Bag> bags = new WeakHashMap<GameServer.Account, Bag>();

	static synchronized Bag bag(GameServer.Account account) {
		Bag bag = bags.get(account);
		if (bag == null) {
			bag = new Bag();
			bags.put(account, bag);
		}
		return bag;
	}

	/** The stats page -21 of an account. */
	static GameServer.Message profile(GameServer.Account account) {
		// level text, then experience, health, anger, happiness, energy, satiety (0 to 100),
		// attack and defence bonus
		return new GameServer.Message(-21).writeInt(account.id).writeUTF("1").writeByte(0).writeByte(100).writeByte(0).writeByte(80).writeByte(100).writeByte(bag(account).satiety).writeInt(0).writeInt(0);
	}

	public void joined(GameServer server, GameServer.Client client) {
		client.send(profile(client.account));
	}

	public boolean handle(GameServer server, GameServer.Client client, byte type, DataInputStream in) throws IOException {
		GameServer.Account account = client.account;
		Bag bag = bag(account);
		switch (type) {
			case -24:
				buy(server, client, in.readShort(), in.readByte());
				return true;
			case -38: {
				short offer = in.readShort();
				Object[] food = food(offer);
				if (food == null || account.money < (Integer) food[3] || bag.satiety >= 100) {
					client.send(new GameServer.Message(-38).writeShort(-1));
					return true;
				}
				account.money -= (Integer) food[3];
				bag.satiety = Math.min(100, bag.satiety + (Integer) food[6]);
				client.send(new GameServer.Message(-38).writeShort(offer).writeInt(account.money));
				client.send(profile(account));
				return true;
			}
			case 36: {
				List<Short> chest = in.readInt() == account.id ? bag.chest : new ArrayList<Short>();
				GameServer.Message reply = new GameServer.Message(36).writeByte(chest.size());
				for (short item : chest) {
					reply.writeShort(item).writeByte(0).writeUTF("");
				}
				client.send(reply);
				return true;
			}
			case 34:
				move(server, client, in.readShort(), in.readByte());
				return true;
			case 29: {
				short item = in.readShort();
				if (in.readByte() == 1) {
					bag.chest.remove((Short) item);
				} else if (indexOf(account.worn, item) >= 0 && !locked(item)) {
					account.worn = without(account.worn, item);
					server.toZone(client, false, new GameServer.Message(29).writeInt(account.id).writeShort(item));
				}
				return true;
			}
			case 38:
				in.readInt();
				if (bag.size >= CHEST_MAX) {
					client.send(new GameServer.Message(38).writeInt(-1).writeUTF("Rương đồ đã lớn nhất rồi."));
				} else if (account.money < CHEST_PRICE) {
					client.send(new GameServer.Message(38).writeInt(-1).writeUTF("Bạn cần " + CHEST_PRICE + " xu để nâng cấp rương."));
				} else {
					account.money -= CHEST_PRICE;
					bag.size += CHEST_STEP;
					client.send(new GameServer.Message(38).writeInt(bag.size).writeInt(account.money));
				}
				return true;
			default:
				return false;
		}
	}

	private static void buy(GameServer server, GameServer.Client client, short item, int currency) {
		GameServer.Account account = client.account;
		int price = GameServer.Catalogue.price(item, currency);
		int balance = currency == 2 ? account.luong : account.money;
		if (price < 0 || balance < price || indexOf(account.worn, item) >= 0) {
			client.send(new GameServer.Message(-24).writeShort(-1));
			return;
		}
		if (currency == 2) {
			account.luong -= price;
		} else {
			account.money -= price;
		}
		short old = wornIn(account, GameServer.Catalogue.slot(item));
		if (old >= 0) {
			account.worn = without(account.worn, old);
			Bag bag = bag(account);
			if (bag.chest.size() < bag.size) {
				bag.chest.add(old);
			}
			server.toZone(client, false, new GameServer.Message(34).writeInt(account.id).writeShort(old));
		}
		account.worn = with(account.worn, item);
		client.send(new GameServer.Message(-24).writeShort(item).writeInt(price).writeByte(currency));
		server.toZone(client, false, new GameServer.Message(34).writeInt(account.id).writeShort(item));
	}

	private static void move(GameServer server, GameServer.Client client, short item, int from) {
		GameServer.Account account = client.account;
		Bag bag = bag(account);
		String refusal = null;
		if (from == 1) {
			if (!bag.chest.contains(item)) {
				refusal = "Không có món đồ này trong rương.";
			} else {
				bag.chest.remove((Short) item);
				short old = wornIn(account, GameServer.Catalogue.slot(item));
				if (old >= 0) {
					// the part it replaces takes its place in the chest
					account.worn = without(account.worn, old);
					bag.chest.add(old);
					server.toZone(client, true, new GameServer.Message(34).writeInt(account.id).writeShort(old));
				}
				account.worn = with(account.worn, item);
			}
		} else if (indexOf(account.worn, item) < 0) {
			refusal = "Bạn không mặc món đồ này.";
		} else if (locked(item)) {
			refusal = "Không thể cất món đồ này.";
		} else if (bag.chest.size() >= bag.size) {
			refusal = "Rương đồ đã đầy.";
		} else {
			account.worn = without(account.worn, item);
			bag.chest.add(item);
		}
		if (refusal != null) {
			client.send(new GameServer.Message(34).writeInt(account.id).writeShort(-1).writeUTF(refusal));
		} else {
			server.toZone(client, true, new GameServer.Message(34).writeInt(account.id).writeShort(item));
		}
	}

	private static Object[] food(short id) {
		for (Object[] food : GameServer.Catalogue.FOOD) {
			if ((Integer) food[0] == id) {
				return food;
			}
		}
		return null;
	}

	/** Face, eyes and hair are part of the body. */
	private static boolean locked(short item) {
		int slot = GameServer.Catalogue.slot(item);
		return slot == 30 || slot == 40 || slot == 50;
	}

	/** The part the account wears in a body slot, or -1. */
	private static short wornIn(GameServer.Account account, int slot) {
		for (short worn : account.worn) {
			if (GameServer.Catalogue.slot(worn) == slot) {
				return worn;
			}
		}
		return -1;
	}

	private static int indexOf(short[] items, short item) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		return -1;
	}

	// Worn lists are replaced, never changed in place: new accounts share the starter list.
	private static short[] with(short[] items, short item) {
		short[] result = new short[items.length + 1];
		System.arraycopy(items, 0, result, 0, items.length);
		result[items.length] = item;
		return result;
	}

	private static short[] without(short[] items, short item) {
		int at = indexOf(items, item);
		if (at < 0) {
			return items;
		}
		short[] result = new short[items.length - 1];
		System.arraycopy(items, 0, result, 0, at);
		System.arraycopy(items, at + 1, result, at, items.length - at - 1);
		return result;
	}
}
