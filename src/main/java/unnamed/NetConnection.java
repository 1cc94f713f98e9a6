package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.SocketConnection;

/**
 * The one connection to the game server. Every sender keeps this instance, so a reconnect resets
 * it instead of making a new one.
 * <p>
 * A frame is the type byte, the payload length in two bytes (high first) and the payload. After
 * the key packet (-27) every byte of every frame, header included, is XORed with the key table,
 * with one running index per direction. The sender thread holds queued packets until the key has
 * arrived, so no packet goes out before the server expects ciphertext.
 */
public final class NetConnection implements Runnable {
	/**
	 * Created on the first getInstance() call and kept afterwards; connect() reuses it rather than
	 * replacing it.
	 */
	private static NetConnection instance;

	/**
	 * Set when an attempt is given up (timeout or close while connecting), so the failing open
	 * reports nothing more.
	 */
	public static boolean aborted;

	/**
	 * Gets the connection.
	 * 
	 * @return The connection.
	 */
	public static NetConnection getInstance() {
		if (instance == null) {
			instance = new NetConnection();
		}
		return instance;
	}

	/**
	 * The global dispatcher: receives every packet except the key, and the loss of the
	 * connection.
	 */
	public MainPacketHandler listener;

	/**
	 * True from connect() until close() or a timeout; the reader and sender run while it is true.
	 */
	public volatile boolean connected;

	/**
	 * True while the socket is being opened.
	 */
	public boolean connecting;

	public boolean connectAttempted;

	public boolean debug;

	public DataInputStream input;

	private DataOutputStream output;

	private SocketConnection socket;

	public Thread readerThread;

	/**
	 * The attempt under way: an earlier one (timed out, or left for a new one) neither tears it
	 * down nor takes its socket.
	 */
	ConnectionRequest request;

	/**
	 * Set by the reader when the key (-27) has arrived.
	 */
	public volatile boolean encrypted;

	/**
	 * Set by the reader together with encrypted. Both cipher indexes wrap at its length, so an
	 * empty table would divide by zero.
	 */
	public byte[] keyTable;

	/**
	 * Next keyTable position for an incoming byte; it advances once per byte received, header
	 * bytes included.
	 */
	private int readIndex;

	/**
	 * Next keyTable position for an outgoing byte; it is changed only inside the synchronized
	 * writeFrame.
	 */
	private int writeIndex;

	/**
	 * Byte counters shown on every screen (frame length plus 5, as the reader counts).
	 */
	public int bytesReceived;

	public int bytesSent;

	/**
	 * Packets waiting for the sender thread.
	 */
	private final Vector queue = new Vector();

	/**
	 * Counts the connections, so a sender thread left from an earlier one stops.
	 */
	private int session;

	private NetConnection() {
	}

	/**
	 * Opens a new connection; an open one is closed first. Packets sent after this call wait in
	 * the queue until the key has arrived.
	 * 
	 * @param host Máy chủ.
	 * @param port Cổng.
	 */
	public final void connect(String host, int port) {
		if (connected) {
			close();
		}
		// The old reader must end before the state is reset, or it would report the old socket's
		// end as the loss of the new connection.
		if (readerThread != null && readerThread.isAlive()) {
			closeSocket(this);
			try {
				// Closing the socket first unblocks the old reader's read, so this join can
				// return.
				readerThread.join();
			} catch (InterruptedException e) {
			}
		}
		listener = MainPacketHandler.getInstance();
		// The reset happens under the queue lock, so the sender thread never sees the new session
		// with the old key or indexes.
		synchronized (queue) {
			queue.removeAllElements();
			// A sender thread from an earlier connection sees the changed session and leaves its
			// loop.
			session++;
			encrypted = false;
			keyTable = null;
			readIndex = 0;
			writeIndex = 0;
		}
		// This is set before the attempt starts, because setSocket closes any socket that arrives
		// while connected is false.
		connected = true;
		request = new ConnectionRequest(this, host, port);
		new Thread(request).start();
	}

	public final boolean isConnected() {
		return connected;
	}

	/**
	 * Puts the packet in the send queue.
	 * 
	 * @param packet Thông điệp.
	 */
	public final void send(Packet packet) {
		synchronized (queue) {
			queue.addElement(packet);
			queue.notify();
		}
	}

	/**
	 * Ends the connection; nothing is reported to the listener.
	 */
	public final void close() {
		// Only an attempt that is still opening is marked aborted; an established connection
		// closes without setting the flag.
		if (connecting) {
			aborted = true;
		}
		connected = false;
		connecting = false;
		// Notifying wakes a waiting sender thread, which then sees connected is false and ends.
		synchronized (queue) {
			queue.removeAllElements();
			queue.notify();
		}
		closeSocket(this);
	}

	/**
	 * The sender thread: writes the queued packets in order once the key has arrived.
	 */
	public final void run() {
		// Captured once, so a later connect() ends this loop even though connected is true again.
		int mySession = session;
		while (connected && mySession == session) {
			Packet packet = null;
			synchronized (queue) {
				if (encrypted && queue.size() > 0) {
					packet = (Packet) queue.elementAt(0);
					queue.removeElementAt(0);
				} else {
					try {
						// encrypted is set by the reader without a notify, so the wait is short.
						queue.wait(50L);
					} catch (InterruptedException e) {
					}
				}
			}
			if (packet != null) {
				try {
					writeFrame(packet);
				} catch (IOException e) {
					// The reader sees the broken socket and reports the loss.
					return;
				}
			}
		}
	}

	/**
	 * Writes one frame at once; both the sender thread and the opening packet come here.
	 */
	private synchronized void writeFrame(Packet packet) throws IOException {
		DataOutputStream out = output;
		if (out == null) {
			throw new IOException("not connected");
		}
		byte[] data = packet.toBytes();
		byte[] frame = new byte[data.length + 3];
		frame[0] = packet.type;
		// The length is two bytes, high byte first. A payload over 65535 bytes wraps, e.g. 70000
		// is sent as 4464.
		frame[1] = (byte) (data.length >> 8);
		frame[2] = (byte) data.length;
		System.arraycopy(data, 0, frame, 3, data.length);
		// The header is ciphered too, so writeIndex moves by data.length + 3 per frame.
		if (encrypted) {
			for (int i = 0; i < frame.length; i++) {
				frame[i] = (byte) (frame[i] ^ keyTable[writeIndex]);
				writeIndex = (writeIndex + 1) % keyTable.length;
			}
		}
		out.write(frame);
		out.flush();
		// Counts the payload plus 5, the same rule as bytesReceived, e.g. a 10-byte payload adds
		// 15.
		bytesSent += data.length + 5;
	}

	/**
	 * Writes the packet at once, past the queue.
	 */
	static void sendPacket(NetConnection connection, Packet packet) throws IOException {
		connection.writeFrame(packet);
	}

	/**
	 * The reader calls this for each incoming byte after the key arrives; keyTable must already be
	 * set.
	 */
	static byte decrypt(NetConnection connection, byte b) {
		byte result = (byte) (b ^ connection.keyTable[connection.readIndex]);
		connection.readIndex = (connection.readIndex + 1) % connection.keyTable.length;
		return result;
	}

	static Runnable getSender(NetConnection connection) {
		return connection;
	}

	/**
	 * Keeps the socket opened by the attempt under way; one opened late, by an earlier attempt or
	 * after this one was given up (timeout, close), is closed, and its attempt ends there.
	 */
	static void setSocket(NetConnection connection, SocketConnection socket) throws IOException {
		// Refuses the socket when close() or a timeout cleared connected, or when request now
		// belongs to another thread.
		if (!connection.connected || connection.request == null || connection.request.thread != Thread.currentThread()) {
			socket.close();
			throw new IOException("replaced by a newer attempt");
		}
		connection.socket = socket;
	}

	static SocketConnection getSocket(NetConnection connection) {
		return connection.socket;
	}

	static void setOutput(NetConnection connection, DataOutputStream output) {
		connection.output = output;
	}

	/**
	 * Closes the streams and the socket.
	 */
	static void closeSocket(NetConnection connection) {
		try {
			if (connection.output != null) {
				connection.output.close();
			}
		} catch (IOException e) {
		}
		try {
			if (connection.input != null) {
				connection.input.close();
			}
		} catch (IOException e) {
		}
		try {
			if (connection.socket != null) {
				connection.socket.close();
			}
		} catch (IOException e) {
		}
		// Input is closed but not cleared. With output set to null, writeFrame fails with "not
		// connected" until the next open.
		connection.output = null;
		connection.socket = null;
	}
}
