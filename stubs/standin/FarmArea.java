// Part of the stand-in game server (see GameServer): every account's farm on the home map (24).
// A farm has plots, supplies, the produce in its barn, animals and its own money (the client's
// money index 1). Crops grow by the clock; to keep the stand-in short, a crop of h hours ripens
// after h * standin.farmSeconds real seconds (default 120): its seconds grown are sent scaled, an
// hour of the crop to standin.farmSeconds, so that the client's growth bar and time left start
// from the crop's whole hours. The client's own clock counts real seconds only, so the farm is
// sent again to the clients looking at it (on map 24) once a crop on it is ripe.
//
// Messages (C->S => S->C; 92..96 and 98 act on the sender's own farm, refused with 99 while the
// farm it opened last is another's):
//   90 open       [int ownerId] => 90 farm of that owner (see below), or 99 when there is none
//   91 tables     [] => 91 [byte n, n x {UTF name, short growHours, short ripeHours, short price xu,
//                 short price luong, short harvestCount, short sellPrice, 8 x short region}, byte m,
//                 m x {byte animal type, short minutes of its cycle}]
//   92 plant      [byte plot, byte crop] => 90, the seed paid with farm money; or 99
//   93 supply     [byte plot, short item 101 water (lasts ten minutes), 102 fertiliser, 103 pest
//                 spray (pests come at half the growing time)] => 90; or 99
//   94 clear      [byte plot] => 90: a ripe crop goes to the barn (halved by pests, halved when
//                 never watered, half as much again when fertilised), any other is lost
//   96 sell       [] => 90, every produce sold for farm money
//   97 gift       [int receiver, byte crop, byte currency 1 xu or 2 luong] => 90 of the receiver's
//                 farm, then 97 [byte crop, byte currency, int price] (paid from the giver's main
//                 money; the seed is planted on the receiver's first empty plot); or 99. The other
//                 clients on map 24 looking at the receiver's farm (its owner among them) get its 90
//   98 tended     [int animal] => 90 (the animal grows; it is hungry again after its cycle, when
//                 the farm goes again to the clients on map 24 looking at it)
//   99 notice     => 99 [UTF text]: the refusals
//   90 farm       [int ownerId, UTF ownerName, int farmMoney, byte n, n x {byte crop or -1,
//                 int seconds grown, byte water 0..100, byte pest, bool fertilised, bool stolen,
//                 byte thief}, byte n, n x {short item, UTF name, int count}, byte n, n x {byte crop,
//                 int count}, byte n, n x {int id, byte type 50..53, byte variant 0..2, short seconds
//                 since tended, byte progress 0..100, bool hungry, bool hungry icon, bool grown icon}]
//                 also sent after the answer 50 of every join of map 24 (the farm last opened),
//                 and when a crop ripens or a tended animal is hungry again to the clients on map 24
//                 looking at that farm
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

final class FarmArea implements GameServer.Area {
	static final int MAP = 24;
	static final int PLOTS = 12;
	/** Regions of GameServer.Catalogue: the growth stages, then per crop its ripe plant and icon. */
	private static final int STAGES = 13;
	private static final int CROP_ART = 38;
	/** name, grow hours, ripe hours, price xu, price luong, harvest count, sell price */
	static final Object[][] CROPS = {
			{ "Cải xanh", 1, 2, 200, 1, 10, 30 },
			{ "Cà chua", 2, 2, 400, 2, 12, 50 },
			{ "Dưa hấu", 3, 3, 800, 3, 8, 150 } };
	/** Animal types and their cycle in minutes. */
	private static final int[][] ANIMALS = { { 50, 2 }, { 51, 3 }, { 52, 4 }, { 53, 5 } };
	private static final String[] SUPPLIES = { "Nước", "Phân bón", "Thuốc sâu" };

	/** Real seconds per hour of a crop's growth. */
	private final int secondsPerHour = Integer.getInteger("standin.farmSeconds", 120);
	private final Map<Integer, Farm> farms = new HashMap<Integer, Farm>();
	/** The farm each client opened last. */
	private final Map<GameServer.Client, Integer> viewing = new WeakHashMap<GameServer.Client, Integer>();
	private final Timer timer = new Timer("stand-in farm", true);

	private static final class Plot {
		int crop = -1;
		/** When the crop was planted (ms). */
		long plantedAt;
		long wateredAt;
		boolean watered;
		boolean fertilised;
		boolean treated;
	}

	private static final class Animal {
		int id;
		int type;
		int minutes;
		int variant;
		int progress;
		long tendedAt = System.currentTimeMillis();
	}

	private static final class Farm {
		int money = 2000;
		final Plot[] plots = new Plot[PLOTS];
		final int[] supplies = { 10, 3, 3 };
		final int[] produce = new int[CROPS.length];
		final Animal[] animals = new Animal[ANIMALS.length];
	}

	public boolean handle(GameServer server, GameServer.Client client, byte type, DataInputStream in) throws IOException {
		if (type < 90 || type > 99) {
			return false;
		}
		GameServer.Account account = client.account;
		if (type == 90) {
			int ownerId = in.readInt();
			GameServer.Account owner = account(server, ownerId);
			if (owner == null) {
				client.send(notice("Không tìm thấy nông trại này."));
			} else {
				viewing.put(client, ownerId);
				client.send(farmMessage(owner));
			}
			return true;
		}
		if (type == 91) {
			client.send(tables());
			return true;
		}
		if (type == 97) {
			gift(server, client, in.readInt(), in.readByte(), in.readByte());
			return true;
		}
		Farm farm = farm(account.id);
		Integer shown = viewing.get(client);
		if (shown == null || shown != account.id) {
			client.send(notice("Đây không phải nông trại của bạn."));
			return true;
		}
		String refusal = null;
		switch (type) {
			case 92: {
				Plot plot = plot(farm, in.readByte());
				int crop = in.readByte();
				if (plot == null || crop < 0 || crop >= CROPS.length) {
					refusal = "Không gieo được hạt này.";
				} else if (plot.crop != -1) {
					refusal = "Ô đất này đã có cây.";
				} else if (farm.money < (Integer) CROPS[crop][3]) {
					refusal = "Tài khoản nông trại không đủ tiền mua hạt giống.";
				} else {
					farm.money -= (Integer) CROPS[crop][3];
					plant(server, account.id, plot, crop);
				}
				break;
			}
			case 93: {
				Plot plot = plot(farm, in.readByte());
				int supply = in.readShort() - 101;
				if (supply < 0 || supply >= SUPPLIES.length) {
					refusal = "Không dùng được vật phẩm này.";
				} else if (plot == null || plot.crop == -1) {
					refusal = "Ô đất này chưa trồng gì.";
				} else if (farm.supplies[supply] <= 0) {
					refusal = "Đã hết " + SUPPLIES[supply];
				} else {
					farm.supplies[supply]--;
					if (supply == 0) {
						plot.watered = true;
						plot.wateredAt = System.currentTimeMillis();
					} else if (supply == 1) {
						plot.fertilised = true;
					} else {
						plot.treated = true;
					}
				}
				break;
			}
			case 94: {
				Plot plot = plot(farm, in.readByte());
				if (plot == null || plot.crop == -1) {
					refusal = "Ô đất này chưa trồng gì.";
				} else {
					if (ripe(plot)) {
						farm.produce[plot.crop] += harvest(plot);
					}
					plot.crop = -1;
				}
				break;
			}
			case 96:
				for (int crop = 0; crop < CROPS.length; crop++) {
					farm.money += farm.produce[crop] * (Integer) CROPS[crop][6];
					farm.produce[crop] = 0;
				}
				break;
			case 98: {
				int id = in.readInt();
				for (Animal animal : farm.animals) {
					if (animal.id == id && hungry(animal)) {
						long tendedAt = animal.tendedAt = System.currentTimeMillis();
						// hungry again after its cycle, unless tended anew meanwhile
						toViewersLater(server, account.id, animal.minutes * 60000L, () -> animal.tendedAt == tendedAt);
						animal.progress += 25;
						if (animal.progress >= 100 && animal.variant < 2) {
							animal.variant++;
							animal.progress = 0;
						}
						animal.progress = Math.min(animal.progress, 100);
					}
				}
				break;
			}
			default:
				refusal = "Không làm được việc này.";
		}
		client.send(refusal != null ? notice(refusal) : farmMessage(account));
		return true;
	}

	/** After a join of the farm map, the client gets the farm it opened (its own if none). */
	public void joined(GameServer server, GameServer.Client client) {
		if (client.map != MAP) {
			return;
		}
		Integer shown = viewing.get(client);
		GameServer.Account owner = shown != null ? account(server, shown) : null;
		client.send(farmMessage(owner != null ? owner : client.account));
	}

	private void gift(GameServer server, GameServer.Client client, int receiverId, int crop, int currency) {
		GameServer.Account giver = client.account;
		GameServer.Account receiver = account(server, receiverId);
		if (receiver == null || crop < 0 || crop >= CROPS.length || currency != 1 && currency != 2) {
			client.send(notice("Không tặng được món quà này."));
			return;
		}
		int price = (Integer) CROPS[crop][currency == 2 ? 4 : 3];
		if ((currency == 2 ? giver.luong : giver.money) < price) {
			client.send(notice(currency == 2 ? "Bạn không đủ lượng." : "Bạn không đủ xu."));
			return;
		}
		Plot empty = null;
		for (Plot plot : farm(receiverId).plots) {
			if (plot.crop == -1) {
				empty = plot;
				break;
			}
		}
		if (empty == null) {
			client.send(notice("Nông trại của " + receiver.name + " không còn ô đất trống."));
			return;
		}
		if (currency == 2) {
			giver.luong -= price;
		} else {
			giver.money -= price;
		}
		plant(server, receiverId, empty, crop);
		client.send(farmMessage(receiver));
		toViewers(server, receiverId, client);
		client.send(new GameServer.Message(97).writeByte(crop).writeByte(currency).writeInt(price));
	}

	private void plant(final GameServer server, final int ownerId, final Plot plot, int crop) {
		final long now = System.currentTimeMillis();
		int hours = (Integer) CROPS[crop][1];
		plot.crop = crop;
		plot.plantedAt = now;
		plot.watered = false;
		plot.wateredAt = 0;
		plot.fertilised = false;
		plot.treated = false;
		toViewersLater(server, ownerId, hours * secondsPerHour * 1000L, () -> plot.crop != -1 && plot.plantedAt == now);
	}

	/** After delay ms, the owner's farm goes to the clients looking at it, if it still holds then. */
	private void toViewersLater(final GameServer server, final int ownerId, long delay, final BooleanSupplier still) {
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (server) {
					if (still.getAsBoolean()) {
						toViewers(server, ownerId, null);
					}
				}
			}
		}, delay);
	}

	/** The seconds of the crop's hours grown, an hour being secondsPerHour real seconds. */
	private int seconds(Plot plot) {
		return (int) Math.min(Integer.MAX_VALUE, (System.currentTimeMillis() - plot.plantedAt) * 3600 / secondsPerHour / 1000);
	}

	/** Sends the owner's farm to the clients on the farm map looking at it, but the one given. */
	private void toViewers(GameServer server, int ownerId, GameServer.Client except) {
		GameServer.Message farm = farmMessage(account(server, ownerId));
		for (GameServer.Client other : server.clients) {
			if (other != except && other.map == MAP && Integer.valueOf(ownerId).equals(viewing.get(other))) {
				other.send(farm);
			}
		}
	}

	/** A second of grace: the client counts whole seconds of its own clock from the last 90. */
	private boolean ripe(Plot plot) {
		return seconds(plot) + 1 >= (Integer) CROPS[plot.crop][1] * 3600;
	}

	/** Pests come at half of the real growing time, unless the plot was sprayed. */
	private boolean pests(Plot plot) {
		long growing = (Integer) CROPS[plot.crop][1] * secondsPerHour * 1000L;
		return !plot.treated && System.currentTimeMillis() - plot.plantedAt >= growing / 2;
	}

	private int harvest(Plot plot) {
		int hours = (Integer) CROPS[plot.crop][1] + (Integer) CROPS[plot.crop][2];
		if (seconds(plot) > hours * 3600) {
			// left too long: withered
			return 0;
		}
		int count = (Integer) CROPS[plot.crop][5];
		if (plot.fertilised) {
			count += count / 2;
		}
		if (pests(plot)) {
			count /= 2;
		}
		if (!plot.watered) {
			count /= 2;
		}
		return Math.max(count, 1);
	}

	private static boolean hungry(Animal animal) {
		return System.currentTimeMillis() - animal.tendedAt >= animal.minutes * 60000L;
	}

	private Farm farm(int accountId) {
		Farm farm = farms.get(accountId);
		if (farm == null) {
			farm = new Farm();
			for (int i = 0; i < PLOTS; i++) {
				farm.plots[i] = new Plot();
			}
			for (int i = 0; i < ANIMALS.length; i++) {
				Animal animal = farm.animals[i] = new Animal();
				// the first hen's id is the owner's: the client's other hens follow that one
				animal.id = i == 0 ? accountId : accountId * 10 + i;
				animal.type = ANIMALS[i][0];
				animal.minutes = ANIMALS[i][1];
				// they start hungry
				animal.tendedAt -= animal.minutes * 60000L;
			}
			farms.put(accountId, farm);
		}
		return farm;
	}

	/** Adds amount (below 0 takes) to the farm money of an account and gives the new sum (SocialArea's transfer). */
	int addMoney(int accountId, int amount) {
		Farm farm = farm(accountId);
		farm.money += amount;
		return farm.money;
	}

	private static Plot plot(Farm farm, int index) {
		return index >= 0 && index < farm.plots.length ? farm.plots[index] : null;
	}

	private static GameServer.Account account(GameServer server, int id) {
		for (GameServer.Account account : server.accounts.values()) {
			if (account.id == id) {
				return account;
			}
		}
		return null;
	}

	private GameServer.Message farmMessage(GameServer.Account owner) {
		Farm farm = farm(owner.id);
		long now = System.currentTimeMillis();
		GameServer.Message m = new GameServer.Message(90).writeInt(owner.id).writeUTF(owner.name).writeInt(farm.money);
		m.writeByte(farm.plots.length);
		for (Plot plot : farm.plots) {
			if (plot.crop == -1) {
				m.writeByte(-1).writeInt(0).writeByte(0).writeByte(0).writeBoolean(false).writeBoolean(false).writeByte(0);
				continue;
			}
			// the water lasts ten minutes
			int water = plot.watered ? (int) Math.max(0, 100 - (now - plot.wateredAt) / 6000) : 0;
			m.writeByte(plot.crop).writeInt(seconds(plot)).writeByte(water).writeByte(pests(plot) ? 1 : 0).writeBoolean(plot.fertilised).writeBoolean(false).writeByte(0);
		}
		m.writeByte(SUPPLIES.length);
		for (int i = 0; i < SUPPLIES.length; i++) {
			m.writeShort(101 + i).writeUTF(SUPPLIES[i]).writeInt(farm.supplies[i]);
		}
		int kinds = 0;
		for (int count : farm.produce) {
			kinds += count > 0 ? 1 : 0;
		}
		m.writeByte(kinds);
		for (int crop = 0; crop < CROPS.length; crop++) {
			if (farm.produce[crop] > 0) {
				m.writeByte(crop).writeInt(farm.produce[crop]);
			}
		}
		m.writeByte(farm.animals.length);
		for (Animal animal : farm.animals) {
			boolean hungry = hungry(animal);
			m.writeInt(animal.id).writeByte(animal.type).writeByte(animal.variant).writeShort((int) Math.min(Short.MAX_VALUE, (now - animal.tendedAt) / 1000)).writeByte(animal.progress);
			m.writeBoolean(hungry).writeBoolean(hungry).writeBoolean(animal.variant == 2);
		}
		return m;
	}

	private GameServer.Message tables() {
		GameServer.Message m = new GameServer.Message(91).writeByte(CROPS.length);
		for (int crop = 0; crop < CROPS.length; crop++) {
			Object[] c = CROPS[crop];
			m.writeUTF((String) c[0]);
			for (int i = 1; i <= 6; i++) {
				m.writeShort((Integer) c[i]);
			}
			for (int stage = 0; stage < 6; stage++) {
				m.writeShort(STAGES + stage);
			}
			m.writeShort(CROP_ART + 2 * crop).writeShort(CROP_ART + 2 * crop + 1);
		}
		m.writeByte(ANIMALS.length);
		for (int[] animal : ANIMALS) {
			m.writeByte(animal[0]).writeShort(animal[1]);
		}
		return m;
	}

	private static GameServer.Message notice(String text) {
		return new GameServer.Message(99).writeUTF(text);
	}
}
