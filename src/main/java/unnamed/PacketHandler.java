package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * Dispatches incoming packets by type; each case reads its fields in exactly the order the sender
 * wrote them, so reordering a read desynchronises the rest of that packet.
 */
public final class PacketHandler implements PacketListener {
	private static PacketHandler instance;

	/**
	 * Reuses one handler instance; calling again only re-attaches it to the city list.
	 */
	public static void register() {
		if (instance == null)
			instance = new PacketHandler();
		CityList.getInstance().listener = instance;
	}

	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
				case 30 :
					CityList.readCityList(packet);
					break;
				case 31 :
					CityList.readCityInfo(packet);
					break;
				case 50 : {
					System.out.println("on join");
					byte mapId = packet.getInput().readByte();
					byte currentMap = packet.getInput().readByte();
					short width = 0;
					short height = 0;
					Vector players = new Vector();
					// Values -1 and -2 carry no size or player block, so width, height and the
					// list stay empty.
					if (currentMap != -1 && currentMap != -2) {
						width = packet.getInput().readShort();
						height = packet.getInput().readShort();
						byte count = packet.getInput().readByte();
						int i = 0;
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
						// Team bytes follow all player records as a separate block, so they are
						// read in a second pass in the same order.
						i = 0;
						for (; i < count; i++) {
							Player player = (Player) players.elementAt(i);
							player.team = packet.getInput().readByte();
						}
					}
					// On maps 57 to 59 the park data is reloaded and the current screen is popped
					// after joining.
					if (MapScene.currentMap == 57 || MapScene.currentMap == 58 || MapScene.currentMap == 59) {
						ShopScreen.getInstance();
						ParkScreen.getInstance().reloadData();
						ParkScreen.getInstance().joinPark(mapId, currentMap, players);
						GameCanvas.closeDialog();
					} else {
						ParkScreen.getInstance().joinPark(mapId, currentMap, players);
					}
					break;
				}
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
					ParkScreen.getInstance().addFriend(player);
					break;
				}
				case 53 : {
					int friendId = packet.getInput().readInt();
					ParkScreen.getInstance();
					ParkScreen.removePlayer(friendId);
					break;
				}
				case 54 : {
					int friendId = packet.getInput().readInt();
					short x = packet.getInput().readShort();
					short y = packet.getInput().readShort();
					byte message = packet.getInput().readByte();
					ParkScreen.getInstance();
					ParkScreen.addEffect(friendId, x, y, message);
					break;
				}
				case 55 : {
					int friendId = packet.getInput().readInt();
					String message = packet.getInput().readUTF();
					ParkScreen.getInstance();
					ParkScreen.showMessage(friendId, message);
					break;
				}
				case 57 : {
					int friendId = packet.getInput().readInt();
					byte effect = packet.getInput().readByte();
					ParkScreen.getInstance();
					ParkScreen.applyAction(friendId, effect);
					break;
				}
				case 87 : {
					int friendId = packet.getInput().readInt();
					byte cellId = packet.getInput().readByte();
					FishingGame.getInstance();
					FishingGame.spawnHook(friendId, cellId);
					break;
				}
				case 88 : {
					int id = packet.getInput().readInt();
					byte status = packet.getInput().readByte();
					byte slot = packet.getInput().readByte();
					int score = packet.getInput().readInt();
					short balance = packet.getInput().readShort();
					FishingGame.getInstance().showInfo(id, status, slot, score, balance);
					break;
				}
				case 82 : {
					int friendId = packet.getInput().readInt();
					FishingGame.getInstance().startHook(friendId);
					break;
				}
				case 90 :
				case 91 :
				case 97 :
				case 99 :
					FarmRequest.handlePacket(packet);
					break;
				case 83 : {
					int friendId = packet.getInput().readInt();
					short sprite = packet.getInput().readShort();
					byte col = packet.getInput().readByte();
					byte row = packet.getInput().readByte();
					FishingGame.getInstance().beginCasting(friendId, sprite, col, row);
					break;
				}
				case 84 : {
					int friendId = packet.getInput().readInt();
					short col = packet.getInput().readShort();
					FishingGame.getInstance().onCastFailed(friendId, col);
					break;
				}
				case 85 : {
					int friendId = packet.getInput().readInt();
					FishingGame.getInstance().onFishCaught(friendId);
					break;
				}
				case 86 : {
					boolean success = packet.getInput().readBoolean();
					String message = "";
					if (!success)
						message = packet.getInput().readUTF();
					FishingGame.getInstance().showResult(success, message);
					break;
				}
				case 60 : {
					int i;
					// Count and ids are single bytes here, so ids above 127 arrive negative.
					int[] friendIds = new int[i = packet.getInput().readByte()];
					int j = 0;
					for (; j < i; j++)
						friendIds[j] = packet.getInput().readByte();
					ParkScreen.getInstance().onFriendsList(friendIds);
					GameCanvas.closeDialog();
					break;
				}
				case 58 : {
					int friendId = packet.getInput().readInt();
					int giftId = packet.getInput().readInt();
					short count = packet.getInput().readShort();
					String message = "";
					// A count of -1 signals that a message string follows; otherwise none is on
					// the wire.
					if (count == -1)
						message = packet.getInput().readUTF();
					int quantity = packet.getInput().readInt();
					byte itemType = packet.getInput().readByte();
					ParkScreen.getInstance().onGiftReceived(friendId, giftId, count, message, quantity, itemType);
					break;
				}
				case 59 : {
					int friendId = packet.getInput().readInt();
					int giftId = packet.getInput().readInt();
					short count = packet.getInput().readShort();
					String message = "";
					if (count == -1)
						message = packet.getInput().readUTF();
					ParkScreen.getInstance().onGiftResult(friendId, giftId, count, message);
					break;
				}
				case 34 :
				case 29 :
				case 36 :
				case 38 :
					GameRequests.getInstance().handlePacket(packet);
					break;
				case -21 :
					InfoRequest.getInstance().onInfo(packet);
					break;
				case -38 : {
					short itemId = packet.getInput().readShort();
					int quantity = 0;
					// Item id -1 means no quantity follows, and quantity stays 0.
					if (itemId != -1)
						quantity = packet.getInput().readInt();
					ParkScreen.getInstance();
					ParkScreen.onTradeResult(itemId, quantity);
					break;
				}
				case -24 : {
					short itemId = packet.getInput().readShort();
					int quantity = 0;
					byte itemType = (byte) 0;
					// Item id -1 means neither quantity nor type follows.
					if (itemId != -1) {
						quantity = packet.getInput().readInt();
						itemType = packet.getInput().readByte();
					}
					ShopScreen.getInstance().onItemBought(itemId, quantity, itemType);
					break;
				}
			}
		} catch (Exception e) {
			// Any read failure abandons the rest of the packet and is only logged.
			e.printStackTrace();
		}
	}
}
