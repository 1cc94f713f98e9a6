/*
 * Routes server packets that arrive while the park is shown. Each case reads its fields in wire
 * order from the packet's input stream and passes them to ParkScreen, FishingGame or ShopScreen.
 * Some types are forwarded unread to MainPacketHandler, FarmRequest, GameRequests or InfoRequest,
 * which parse them themselves. register() must run first, since it installs the single handler as
 * MainPacketHandler's listener. Unknown types are ignored, and any exception prints a trace and
 * drops the rest of that packet.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

public final class ParkPacketHandler implements PacketListener {
	private static ParkPacketHandler instance;

	/**
	 * Repeated calls reuse the same instance and install it again as the listener, overwriting
	 * whatever listener was set before.
	 */
	public static void register() {
		if (instance == null)
			instance = new ParkPacketHandler();
		MainPacketHandler.getInstance().listener = instance;
	}

	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
				case 30 :
					MainPacketHandler.readCityList(packet);
					break;
				case 31 :
					MainPacketHandler.readCityInfo(packet);
					break;
				// Join result: map id and slot come first; a zone block follows only for a real
				// slot.
				case 50 : {
					System.out.println("on join");
					byte mapId = packet.getInput().readByte();
					byte slot = packet.getInput().readByte();
					short width = 0;
					short height = 0;
					Vector players = new Vector();
					// Slots -1 and -2 carry no zone block, so joinPark gets an empty player list
					// and the size stays 0 by 0.
					if (slot != -1 && slot != -2) {
						width = packet.getInput().readShort();
						height = packet.getInput().readShort();
						byte count = packet.getInput().readByte();
						int i = 0;
						// Each entry holds an int id, a UTF name, a byte count of short avatar
						// item ids, then position and facing.
						for (; i < count; i++) {
							Player player = new Player();
							player.id = packet.getInput().readInt();
							player.setName(packet.getInput().readUTF());
							byte slotCount = packet.getInput().readByte();
							int j = 0;
							for (; j < slotCount; j++) {
								player.addItem(new AvatarSlot(packet.getInput().readShort()));
							}
							// The position and the facing of a player already in the zone: joinPark
							// starts each player there.
							player.posX = packet.getInput().readShort();
							player.posY = packet.getInput().readShort();
							player.direction = packet.getInput().readByte();
							players.addElement(player);
						}
						// Teams come in a second pass after every entry, one byte per player in
						// the same order, so the count is walked again.
						i = 0;
						for (; i < count; i++) {
							Player player = (Player) players.elementAt(i);
							player.team = packet.getInput().readByte();
						}
					}
					// When the current map is 57, 58 or 59, the shop singleton is created and park
					// data is reloaded before the join, and the open dialog is closed after it.
					if (MapScene.currentMap == 57 || MapScene.currentMap == 58 || MapScene.currentMap == 59) {
						ShopScreen.getInstance();
						ParkScreen.getInstance().reloadData();
						ParkScreen.getInstance().joinPark(mapId, slot, players);
						GameCanvas.closeDialog();
					} else {
						ParkScreen.getInstance().joinPark(mapId, slot, players);
					}
					break;
				}
				// A player arrives: the same id, name and avatar list as a join entry, followed by
				// level and points instead of position and facing.
				case 51 : {
					Player player = new Player();
					player.id = packet.getInput().readInt();
					player.setName(packet.getInput().readUTF());
					byte slotCount = packet.getInput().readByte();
					int i = 0;
					for (; i < slotCount; i++) {
						player.addItem(new AvatarSlot(packet.getInput().readShort()));
					}
					player.level = packet.getInput().readShort();
					player.points = packet.getInput().readShort();
					ParkScreen.getInstance().addPlayer(player);
					break;
				}
				case 53 : {
					int playerId = packet.getInput().readInt();
					ParkScreen.getInstance();
					ParkScreen.removePlayer(playerId);
					break;
				}
				case 54 : {
					int playerId = packet.getInput().readInt();
					short x = packet.getInput().readShort();
					short y = packet.getInput().readShort();
					byte direction = packet.getInput().readByte();
					ParkScreen.getInstance();
					ParkScreen.addMovePoint(playerId, x, y, direction);
					break;
				}
				case 55 : {
					int playerId = packet.getInput().readInt();
					String message = packet.getInput().readUTF();
					ParkScreen.getInstance();
					ParkScreen.showMessage(playerId, message);
					break;
				}
				case 57 : {
					int playerId = packet.getInput().readInt();
					byte action = packet.getInput().readByte();
					ParkScreen.getInstance();
					ParkScreen.applyAction(playerId, action);
					break;
				}
				// Fishing: 87 gives a player id and a cell id for spawnHook.
				case 87 : {
					int playerId = packet.getInput().readInt();
					byte cellId = packet.getInput().readByte();
					FishingGame.getInstance();
					FishingGame.spawnHook(playerId, cellId);
					break;
				}
				case 88 : {
					int id = packet.getInput().readInt();
					byte rank = packet.getInput().readByte();
					byte level = packet.getInput().readByte();
					int fishCount = packet.getInput().readInt();
					short rareCount = packet.getInput().readShort();
					FishingGame.getInstance().showInfo(id, rank, level, fishCount, rareCount);
					break;
				}
				case 82 : {
					int playerId = packet.getInput().readInt();
					FishingGame.getInstance().startHook(playerId);
					break;
				}
				// Farm packets are passed on unread; FarmRequest reads their fields itself.
				case 90 :
				case 91 :
				case 97 :
				case 99 :
					FarmRequest.handlePacket(packet);
					break;
				// A bite carries the fish type and two byte values that are passed on to onBite.
				case 83 : {
					int playerId = packet.getInput().readInt();
					short fishType = packet.getInput().readShort();
					byte tensionDrain = packet.getInput().readByte();
					byte tensionGain = packet.getInput().readByte();
					FishingGame.getInstance().onBite(playerId, fishType, tensionDrain, tensionGain);
					break;
				}
				case 84 : {
					int playerId = packet.getInput().readInt();
					short fishType = packet.getInput().readShort();
					FishingGame.getInstance().onCastFailed(playerId, fishType);
					break;
				}
				case 85 : {
					int playerId = packet.getInput().readInt();
					FishingGame.getInstance().onFishCaught(playerId);
					break;
				}
				// Only a failure carries a reason string, so on success the message stays empty.
				case 86 : {
					boolean success = packet.getInput().readBoolean();
					String message = "";
					if (!success)
						message = packet.getInput().readUTF();
					FishingGame.getInstance().showResult(success, message);
					break;
				}
				// Zone list: a byte count, then one byte per zone id, widened to int.
				case 60 : {
					int i;
					int[] zoneIds = new int[i = packet.getInput().readByte()];
					int j = 0;
					for (; j < i; j++)
						zoneIds[j] = packet.getInput().readByte();
					ParkScreen.getInstance().onZoneList(zoneIds);
					GameCanvas.closeDialog();
					break;
				}
				// Gift notice: unlike 59, it also carries the pay amount and the currency after
				// the optional message.
				case 58 : {
					int giverId = packet.getInput().readInt();
					int receiverId = packet.getInput().readInt();
					short errorCode = packet.getInput().readShort();
					String message = "";
					// An error code of -1 signals that a message string follows; otherwise none is on
					// the wire.
					if (errorCode == -1)
						message = packet.getInput().readUTF();
					int pay = packet.getInput().readInt();
					byte currency = packet.getInput().readByte();
					ParkScreen.getInstance().onGiftReceived(giverId, receiverId, errorCode, message, pay, currency);
					break;
				}
				case 59 : {
					int giverId = packet.getInput().readInt();
					int receiverId = packet.getInput().readInt();
					short errorCode = packet.getInput().readShort();
					String message = "";
					if (errorCode == -1)
						message = packet.getInput().readUTF();
					ParkScreen.getInstance().onGiftResult(giverId, receiverId, errorCode, message);
					break;
				}
				// These types are handed unread to GameRequests, which parses them.
				case 34 :
				case 29 :
				case 36 :
				case 38 :
					GameRequests.getInstance().handlePacket(packet);
					break;
				case -21 :
					InfoRequest.getInstance().onInfo(packet);
					break;
				// Trade result: item id -1 carries no quantity, so quantity stays 0.
				case -38 : {
					short itemId = packet.getInput().readShort();
					int quantity = 0;
					if (itemId != -1)
						quantity = packet.getInput().readInt();
					ParkScreen.getInstance();
					ParkScreen.onTradeResult(itemId, quantity);
					break;
				}
				case -24 : {
					short itemId = packet.getInput().readShort();
					int price = 0;
					byte moneyType = 0;
					// Item id -1 means neither price nor money type follows.
					if (itemId != -1) {
						price = packet.getInput().readInt();
						moneyType = packet.getInput().readByte();
					}
					// For item id -1 the shop gets price 0 and money type 0.
					ShopScreen.getInstance().onItemBought(itemId, price, moneyType);
					break;
				}
			}
		} catch (Exception e) {
			// Apart from the forwarded types, each case reads all its fields before it calls a
			// handler, so a packet that ends early reaches no handler.
			e.printStackTrace();
		}
	}
}
