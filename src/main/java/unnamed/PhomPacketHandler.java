/*
 * Decodes Phom game packets and passes the parsed values to the PhomTable singleton. install must
 * run first: it sets four seats and table type 1 and makes this instance the room handler. Every
 * packet starts with room and board id bytes; after that each type reads its fields in a fixed
 * order, and most types close any open dialog before updating the table.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

public final class PhomPacketHandler implements PacketListener
{
	private static PhomPacketHandler INSTANCE = new PhomPacketHandler();

	/**
	 * Sets the shared table settings and registers the handler in one step, so that Phom rooms use
	 * a four-seat layout.
	 */
	public static void install()
	{
		GameTable.seatCount = 4;
		RoomScreen.tableType = 1;
		RoomListScreen.roomName = "Phỏm";
		RoomPacketHandler.table = PhomTable.getInstance();
		RoomPacketHandler.INSTANCE.handler = PhomPacketHandler.INSTANCE;
	}
	
	public final void handlePacket(Packet packet)
	{
		try {
			// The two id bytes are read before the type switch, so every body below starts right
			// after them, and a packet for another room or board is dropped.
			if(!GameTable.matchesId(packet.getInput().readByte(), packet.getInput().readByte())) {
				Logger.log("Miss roomID or boardID in Phom");
				return;
			}
			switch(packet.type) {
			// Deal: the player index, then exactly nine card bytes, then two ints, read in that
			// order.
			case 20: {
				byte playerIndex = packet.getInput().readByte();
				Vector cards = new Vector();
			
				for(int i = 0; i < 9; ++i) {
					byte cardId = packet.getInput().readByte();
					cards.addElement(new Card(cardId));
				}
			
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				GameCanvas.closeDialog();
				GameTable.clearReady();
				PhomTable.getInstance().onDeal(playerIndex, cards, firstValue, secondValue);
				return;
			}
			case 21: {
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				byte cardId = packet.getInput().readByte();
				byte extra = 0;
				// The extra byte follows only when a real card was discarded; a card id of -1 ends
				// the body.
				if(cardId != -1) {
					extra = packet.getInput().readByte();
				}

				GameCanvas.closeDialog();
				PhomTable.getInstance().onDiscard(firstValue, secondValue, cardId, extra);
				return;
			}
			case 49: {
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				PhomTable.getInstance().onScoreUpdate(firstValue, secondValue);
				return;
			}
			case 51: {
				int[] firstValues = new int[4];

				for(int i = 0; i < 4; ++i) {
					firstValues[i] = packet.getInput().readInt();
				}

				int[] secondValues = new int[4];

				for(int i = 0; i < 4; ++i) {
					secondValues[i] = packet.getInput().readInt();
				}

				// All slots start at -1 so unused positions read as no card.
				int[][] hands = new int[4][11];

				for(int i = 0; i < 4; ++i) {
					for(int j = 0; j < 11; ++j) {
						hands[i][j] = -1;
					}
				}

				int row = 0;
				int column = 0;

				// -1 ends one player's cards and moves on to the next player
				while(packet.getInput().available() > 0) {
					byte cardId;
					if((cardId = packet.getInput().readByte()) == -1) {
						// Row stops at 3 and column at 10, so extra data writes into the last
						// slot. For example, twelve cards for one player put both card 11 and card
						// 12 in column 10, and card 12 is the one kept.
						if(row < 3) {
							++row;
						}

						column = 0;
					} else {
						hands[row][column] = cardId;
						if(column < 10) {
							++column;
						}
					}
				}

				GameCanvas.closeDialog();
				PhomTable.getInstance().onHandsShown(secondValues, hands);
				return;
			}
			case 62: {
				byte playerIndex = packet.getInput().readByte();
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				int thirdValue = packet.getInput().readInt();
				int[][] hands = new int[4][4];
				int[][] melds = new int[4][3];

				for(int i = 0; i < 4; ++i) {
					for(int j = 0; j < 4; ++j) {
						hands[i][j] = -1;
						if(j < 3) {
							melds[i][j] = -1;
						}
					}
				}

				// Each player has at most three meld cards; -1 or -2 ends that player's list
				// early, and that marker byte is consumed.
				for(int i = 0; i < 4; ++i) {
					for(int j = 0; j < 3; ++j) {
						byte cardId;
						if((cardId = packet.getInput().readByte()) == -2 || cardId == -1) {
							break;
						}

						melds[i][j] = cardId;
					}
				}

				int row = 0;
				int column = 0;

				// The remaining bytes are hands of up to four cards; -1 moves to the next player
				// only while row is under 3, so in the last row a -1 is stored as a card.
				while(packet.getInput().available() > 0) {
					byte cardId = packet.getInput().readByte();
					if(row < 3 && cardId == -1) {
						++row;
						column = 0;
					} else {
						hands[row][column] = cardId;
						if(column < 3) {
							++column;
						}
					}
				}

				PhomTable.getInstance().onTableState(playerIndex, firstValue, secondValue, hands, melds, thirdValue);
				return;
			}
			case 63: {
				byte playerIndex = packet.getInput().readByte();
				GameCanvas.closeDialog();
				PhomTable.getInstance().onWinner(playerIndex);
				return;
			}
			case 64: {
				int playerId = packet.getInput().readInt();
				boolean flag = packet.getInput().readBoolean();
				byte cardId = 0;
				// The card byte is present only when the flag is true; otherwise cardId stays 0.
				if(flag) {
					cardId = packet.getInput().readByte();
				}

				byte result = packet.getInput().readByte();
				GameCanvas.closeDialog();
				PhomTable.getInstance().onTake(flag, cardId, playerId, result);
				return;
			}
			case 65: {
				int playerId = packet.getInput().readInt();
				boolean firstFlag = packet.getInput().readBoolean();
				boolean secondFlag = packet.getInput().readBoolean();
				int[] values = new int[4];

				for(int i = 0; i < 4; ++i) {
					values[i] = packet.getInput().readInt();
				}

				int[] cards = new int[12];

				for(int i = 0; i < 12; ++i) {
					cards[i] = -1;
				}

				// Every byte left after the fixed fields goes into cards in order, and unused
				// slots stay -1.
				int count = 0;

				while(packet.getInput().available() > 0) {
					cards[count] = packet.getInput().readByte();
					++count;
				}

				GameCanvas.closeDialog();
				PhomTable.getInstance().onMelds(firstFlag, cards, secondFlag, playerId);
				return;
			}
			case 67: {
				boolean flag = packet.getInput().readBoolean();
				byte cardId = -1;
				// Without the flag no card byte follows, and -1 is passed as the card.
				if(flag) {
					cardId = packet.getInput().readByte();
				}

				GameCanvas.closeDialog();
				PhomTable.getInstance().onDraw(flag, cardId);
				return;
			}
			case 68: {
				byte step = packet.getInput().readByte();
				GameCanvas.closeDialog();
				PhomTable.getInstance().onStep(step);
				return;
			}
			case 69: {
				int playerId = packet.getInput().readInt();
				int[] values = new int[4];

				for(int i = 0; i < 4; ++i) {
					values[i] = packet.getInput().readInt();
				}

				PhomTable.getInstance().onPlayerLeft(playerId);
				return;
			}
			case 70:
				packet.getInput().readInt();
				PhomTable.getInstance().onRoundEnd();
				return;
			default:
				return;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}
}
