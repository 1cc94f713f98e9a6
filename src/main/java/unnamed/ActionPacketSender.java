/*
 * Sends table-game actions to the server through the shared NetConnection. Each send method
 * replaces the single packet field with a new packet tagged by an opcode byte (21 move, 27 resign,
 * 22 winning move, 24 draw answer). It writes room and table ids first, then the action's own
 * bytes, and calls flush, which sends and then closes that packet. Because every method shares one
 * packet field, one send must finish before the next begins.
 */
package unnamed;

public final class ActionPacketSender {
	private NetConnection connection = NetConnection.getInstance();
	private static ActionPacketSender instance;
	private Packet packet;

	public static ActionPacketSender getInstance() {
		if (instance == null) {
			instance = new ActionPacketSender();
		}
		return instance;
	}

	private void flush() {
		connection.send(packet);
		// Closing comes after sending, and the next send call builds a fresh packet.
		packet.close();
	}

	public final void sendMove(byte roomId, byte tableId, byte c, byte d) {
		packet = new Packet((byte) 21);
		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
			// c and d follow the two ids, one byte each, in that order.
			packet.getOutput().writeByte(c);
			packet.getOutput().writeByte(d);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		flush();
	}

	public final void sendResign(byte roomId, byte tableId) {
		packet = new Packet((byte) 27);
		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
		} catch (Exception ex) {
		}
		flush();
	}

	/**
	 * Byte order on the wire is roomId, tableId, g, h, then c, d, e, f; ints are truncated to their low byte.
	 */
	public final void sendWinningMove(byte roomId, byte tableId, int c, int d, int e, int f, int g, int h) {
		packet = new Packet((byte) 22);
		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
			packet.getOutput().writeByte(g);
			packet.getOutput().writeByte(h);
			packet.getOutput().writeByte(c);
			packet.getOutput().writeByte(d);
			packet.getOutput().writeByte(e);
			packet.getOutput().writeByte(f);
		} catch (Exception ex) {
		}
		flush();
	}

	public final void sendDrawAnswer(byte roomId, byte tableId, boolean accept) {
		packet = new Packet((byte) 24);
		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(tableId);
			packet.getOutput().writeBoolean(accept);
		} catch (Exception ex) {
		}
		flush();
	}
}
