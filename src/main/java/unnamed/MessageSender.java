/*
 * Singleton that frames small packets on the shared NetConnection. Each send method replaces the
 * packet field, writes its bytes and then calls flush, which sends and closes the packet.
 */
package unnamed;

public final class MessageSender {
	private NetConnection connection = NetConnection.getInstance();
	private static MessageSender instance;
	Packet packet;

	public static MessageSender getInstance() {
		if (instance == null) {
			instance = new MessageSender();
		}
		return instance;
	}

	public final void flush() {
		connection.send(packet);
		packet.close();
	}

	public final void sendData(byte a, byte b, byte[] data) {
		packet = new Packet((byte) 21);
		try {
			packet.getOutput().writeByte(a);
			packet.getOutput().writeByte(b);
			// The length goes out as one byte ahead of the data, so only the low 8 bits of
			// data.length are kept; e.g. 300 bytes would announce 44.
			packet.getOutput().writeByte(data.length);
			for (int i = 0; i < data.length; i++)
				packet.getOutput().write(data[i]);
		} catch (Exception ex) {
		}
		flush();
	}

	public final void sendPair(byte a, byte b) {
		packet = new Packet((byte) 49);
		try {
			packet.getOutput().writeByte(a);
			packet.getOutput().writeByte(b);
		} catch (Exception ex) {
		}
		flush();
	}
}
