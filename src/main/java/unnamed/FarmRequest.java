package unnamed;

import java.io.DataInputStream;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Farm messages: the requests, and the reader of the replies (ParkPacketHandler passes types 90, 91,
 * 97 and 99 here). Every request is answered by 90 (the farm as it is now) or by 99 (a notice).
 *
 * <pre>
 * C→S 90 [int ownerId]                      open (or reload) that player's farm
 * C→S 91 []                                 crop and animal tables
 * C→S 92 [byte plot, byte crop]             buy a seed with farm money and plant it
 * C→S 93 [byte plot, short itemId]          use a supply on a plot: 101 water, 102 fertiliser, 103 pest spray
 * C→S 94 [byte plot]                        clear a plot; a ripe crop is harvested into the barn
 * C→S 96 []                                 sell all produce in the barn for farm money
 * C→S 97 [int receiverId, byte crop, byte currency]   gift a seed, paid in xu (1) or lượng (2)
 * C→S 98 [int animalId]                     an animal reached its pen (it has been tended)
 *
 * S→C 90 [int ownerId, UTF ownerName, int farmMoney,
 *         byte n, n × {byte crop (-1 empty), int secondsGrown,
 *                      byte water 0..100, byte pest, bool fertilised, bool stolen, byte thiefState},
 *         byte n, n × {short itemId, UTF name, int count}        supplies, in the order 101, 102, 103
 *         byte n, n × {byte crop, int count}                     produce in the barn
 *         byte n, n × {int id, byte type 50..53, byte variant 0..2, short secondsGone,
 *                      byte progress 0..100, bool active, bool icon0, bool icon1}]   animals
 *         Sent after the answer 50 to every join of map 24, and as the answer to 90 and 92..98;
 *         also unasked to those on map 24 looking at a farm that is given a seed or whose crop ripens.
 * S→C 91 [byte n, n × {UTF name, short growHours, short ripeHours, short priceXu, short priceLuong,
 *                      short harvestCount, short sellPrice, 8 × short region},
 *         byte m, m × {byte type, short minutes}]               crops, then animal cycle lengths
 * S→C 97 [byte crop, byte currency, int price]              the gift is sent (after the 90 of the
 *                                                         receiver's farm); the price is paid from
 *                                                         the main money, as a shop purchase is
 * S→C 99 [UTF text]                         a refusal or a notice
 * </pre>
 */
public final class FarmRequest {
	/**
	 * Taken once, when the singleton is built.
	 */
	private NetConnection connection = NetConnection.getInstance();
	/**
	 * Holds only the request being built; every request method replaces it before writing.
	 */
	private Packet packet;
	private static FarmRequest instance;

	public static FarmRequest getInstance() {
		if (instance == null) {
			instance = new FarmRequest();
		}
		return instance;
	}

	/**
	 * Every request closes its packet right after handing it to the connection.
	 */
	private void send() {
		this.connection.send(this.packet);
		this.packet.close();
	}

	public final void openFarm(int ownerId) {
		this.packet = new Packet((byte) 90);
		try {
			this.packet.getOutput().writeInt(ownerId);
		} catch (Exception e) {
		}
		this.send();
	}

	public final void requestCrops() {
		this.packet = new Packet((byte) 91);
		this.send();
	}

	public final void plant(int plot, int crop) {
		this.packet = new Packet((byte) 92);
		try {
			// Only the low 8 bits of plot and crop are written.
			this.packet.getOutput().writeByte(plot);
			this.packet.getOutput().writeByte(crop);
		} catch (Exception e) {
		}
		this.send();
	}

	public final void useSupply(int plot, int itemId) {
		this.packet = new Packet((byte) 93);
		try {
			this.packet.getOutput().writeByte(plot);
			// itemId is sent as a short: 101, 102 or 103 for the supplies.
			this.packet.getOutput().writeShort(itemId);
		} catch (Exception e) {
		}
		this.send();
	}

	public final void clearPlot(int plot) {
		this.packet = new Packet((byte) 94);
		try {
			this.packet.getOutput().writeByte(plot);
		} catch (Exception e) {
		}
		this.send();
	}

	public final void sellAllProduce() {
		this.packet = new Packet((byte) 96);
		this.send();
	}

	/**
	 * currency 1 is xu, 2 is lượng.
	 */
	public final void sendGift(GiftTarget target, int currency) {
		// The wait is shown before sending, and the reply (97 or 99) closes it.
		GameCanvas.showWaiting();
		this.packet = new Packet((byte) 97);
		try {
			this.packet.getOutput().writeInt(target.receiverId);
			this.packet.getOutput().writeByte(target.crop);
			this.packet.getOutput().writeByte(currency);
		} catch (Exception e) {
		}
		this.send();
	}

	public final void tendAnimal(int animalId) {
		this.packet = new Packet((byte) 98);
		try {
			this.packet.getOutput().writeInt(animalId);
		} catch (Exception e) {
		}
		this.send();
	}

	/**
	 * Reads a farm reply in the order written above.
	 */
	public static void handlePacket(Packet packet) throws Exception {
		DataInputStream in = packet.getInput();
		// Types not listed here are ignored, and the rest of their packet is not read.
		switch (packet.type) {
			case 90 : {
				int ownerId = in.readInt();
				String ownerName = in.readUTF();
				int money = in.readInt();
				// The count is a signed byte, so at most 127 plots; a negative count throws.
				FarmPlot[] plots = new FarmPlot[in.readByte()];
				for (int i = 0; i < plots.length; i++) {
					FarmPlot plot = new FarmPlot();
					plot.cropId = in.readByte();
					plot.secondsGrown = in.readInt();
					plot.waterLevel = in.readByte();
					plot.pestState = in.readByte();
					plot.fertilized = in.readBoolean();
					plot.stolen = in.readBoolean();
					plot.thiefState = in.readByte();
					// watered is not sent; it is true for any water level above 0.
					plot.watered = plot.waterLevel > 0;
					plots[i] = plot;
				}
				Goods[] supplies = new Goods[in.readByte()];
				for (int i = 0; i < supplies.length; i++) {
					Goods supply = new Goods();
					supply.id = in.readShort();
					supply.name = in.readUTF();
					supply.count = in.readInt();
					supplies[i] = supply;
				}
				// Two ints per barn entry, e.g. 3 entries give an array of 6, with the crop at
				// even and the count at odd indices.
				int[] produce = new int[in.readByte() * 2];
				for (int i = 0; i < produce.length; i += 2) {
					produce[i] = in.readByte();
					produce[i + 1] = in.readInt();
				}
				Actor[] animals = new Actor[in.readByte()];
				for (int i = 0; i < animals.length; i++) {
					int id = in.readInt();
					byte type = in.readByte();
					// A known id reuses its Actor, so the same object is updated across replies; a
					// new id gets a fresh one.
					Actor animal = FarmScreen.findAnimal(id, type);
					animal.variant = in.readByte();
					animal.timer = in.readShort();
					animal.progress = in.readByte();
					animal.active = in.readBoolean();
					animal.showIcons[0] = in.readBoolean();
					animal.showIcons[1] = in.readBoolean();
					animals[i] = animal;
				}
				FarmScreen.getInstance().onFarm(ownerId, ownerName, money, plots, supplies, produce, animals);
				break;
			}
			case 91 : {
				// A crop's position in this table is its id; plots, produce and gifts all refer to
				// crops by it.
				Crop[] crops = new Crop[in.readByte()];
				for (int i = 0; i < crops.length; i++) {
					Crop crop = new Crop();
					crop.name = in.readUTF();
					crop.growHours = in.readShort();
					crop.ripeHours = in.readShort();
					crop.prices[0] = in.readShort();
					crop.prices[1] = in.readShort();
					crop.harvestYield = in.readShort();
					crop.producePrice = in.readShort();
					crop.frames = new short[8];
					for (int j = 0; j < 8; j++) {
						crop.frames[j] = in.readShort();
					}
					// Set to match the eight frames just read.
					crop.partCount = 8;
					crops[i] = crop;
				}
				// The table is replaced whole before the animal cycle lengths are read.
				CropTable.crops = crops;
				int count = in.readByte();
				for (int i = 0; i < count; i++) {
					byte type = in.readByte();
					// ActorTypes must already hold an entry for every type the server sends.
					ActorTypes.get(type).duration = in.readShort();
				}
				break;
			}
			case 97 : {
				// The crop byte must index the crop table as it is now.
				Crop crop = CropTable.getCrop(in.readByte());
				// Currency 2 calls spendCoins, and 1 or any other value calls spendGold; the price
				// is read in either branch.
				if (in.readByte() == 2) {
					GameMidlet.player.spendCoins(in.readInt());
				} else {
					GameMidlet.player.spendGold(in.readInt());
				}
				GameCanvas.closeDialog();
				GameCanvas.showMessage(new StringBuffer("Đã tặng ").append(crop.name).append(".").toString());
				break;
			}
			// Only closes the dialog and shows the text; no farm state changes.
			case 99 :
				GameCanvas.closeDialog();
				GameCanvas.showMessage(in.readUTF());
				break;
		}
	}
}
