package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Sends the requests of the top-up menu and reads their answers (MainPacketHandler passes types -54, -55,
 * 2 and 3 here).
 *
 * <pre>
 * C→S -54 [int amount, byte currencyType]   transfer; 1 moves the amount from the main account
 *                                            (coins[0]) to the farm account (coins[1]), 0 back
 * S→C -54 [bool done, int money, int farmMoney, UTF text]   the balances after it, and a notice
 * C→S -55 []                                 the top-up packs
 * S→C -55 [byte n, n x {UTF name, UTF content, UTF shortCode}]   shown as the top-up menu
 * S→C 2 [UTF text]                           the answer to a phone invitation (request 2)
 * S→C 3 [byte n, n x {UTF name, UTF url, UTF ""}]   the answer to "Game khác" (request 3): web
 *                                            pages, shown as a menu of packs
 * </pre>
 */
public final class TopUpService {
	private static TopUpService instance;
	private NetConnection connection = NetConnection.getInstance();
	private Packet packet;

	public static TopUpService getInstance() {
		if (instance == null) {
			instance = new TopUpService();
		}
		return instance;
	}

	public final void sendTopUp(int amount, int currencyType) {
		this.packet = new Packet((byte) -54);
		try {
			this.packet.getOutput().writeInt(amount);
			// Only the low 8 bits of currencyType are sent.
			this.packet.getOutput().writeByte(currencyType);
		} catch (IOException e) {
		}
		this.connection.send(this.packet);
		this.packet.close();
	}

	public final void requestPacks() {
		// The waiting dialog stays up until the -55 answer closes it.
		GameCanvas.showWaiting();
		this.packet = new Packet((byte) -55);
		this.connection.send(this.packet);
		this.packet.close();
	}

	public static void handlePacket(Packet packet) throws IOException {
		DataInputStream in = packet.getInput();
		switch (packet.type) {
			case -54 : {
				// The done flag is read only to reach the balances; the notice is shown either
				// way.
				in.readBoolean();
				GameMidlet.player.setMoney(in.readInt());
				// The farm balance goes straight into coins[1], while the main one goes through
				// setMoney.
				GameMidlet.player.coins[1] = in.readInt();
				GameCanvas.showMessage(in.readUTF());
				break;
			}
			case -55 :
			case 3 : {
				// Both answers share one layout, and each builds a fresh menu, so earlier packs
				// are dropped.
				TopUpMenu menu = new TopUpMenu(0);
				// A count of 0 still shows an empty menu.
				int n = in.readByte();
				for (int i = 0; i < n; i++) {
					TopUpPack pack = new TopUpPack();
					pack.name = in.readUTF();
					pack.content = in.readUTF();
					pack.shortCode = in.readUTF();
					menu.items.addElement(pack);
				}
				// The waiting dialog from requestPacks is closed before the menu opens.
				GameCanvas.closeDialog();
				menu.show();
				break;
			}
			case 2 :
				GameCanvas.showMessage(in.readUTF());
				break;
			// The body of any other type is left unread.
			default :
				break;
		}
	}
}
