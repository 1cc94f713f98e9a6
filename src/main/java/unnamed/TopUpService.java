package unnamed;

import java.io.IOException;

/**
 * Sends the currency transfer of the top-up menu.
 * <p>
 * Message -54: {@code int amount, byte currencyType} (1 when the amount comes from the main
 * account, coins[0]; 0 otherwise); the server refuses it unless the money is there.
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
			this.packet.getOutput().writeByte(currencyType);
		} catch (IOException e) {
		}
		this.connection.send(this.packet);
		this.packet.close();
	}
}
