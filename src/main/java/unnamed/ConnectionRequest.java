/*
 * Opens a socket to the stored host and port on whichever thread runs it, and wires the resulting
 * streams into the shared NetConnection. Once the socket opens, it starts a sender thread and a
 * PacketReader thread, then sends a first packet. A ConnectTimeout thread runs alongside from the
 * start. On failure it waits, then ends quietly if a newer request has replaced it or the aborted
 * flag is set. Otherwise it prints a line and, only when a listener exists, closes the connection
 * and shows a message.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import main.GameCanvas;

final class ConnectionRequest implements Runnable {
	final NetConnection connection;
	private final String host;
	private final int port;

	/**
	 * The thread running this attempt.
	 */
	Thread thread;

	ConnectionRequest(final NetConnection connection, final String host, final int port) {
		this.connection = connection;
		this.host = host;
		this.port = port;
	}

	public final void run() {
		// Set first, so the running thread is recorded before ConnectTimeout is handed this
		// request.
		thread = Thread.currentThread();
		// Cleared for each attempt, so an earlier abort does not silence this attempt's failure.
		NetConnection.aborted = false;
		System.out.println(new StringBuffer("Connect: ").append(this.host).append(":").append(this.port).toString());
		new Thread(new ConnectTimeout(this)).start();
		this.connection.connecting = true;
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		this.connection.connectAttempted = true;

		try {
			NetConnection.setSocket(this.connection, (SocketConnection)Connector.open(new StringBuffer("socket://").append(this.host).append(":").append(this.port).toString()));
			NetConnection.setOutput(this.connection, NetConnection.getSocket(this.connection).openDataOutputStream());
			this.connection.input = NetConnection.getSocket(this.connection).openDataInputStream();
			(new Thread(NetConnection.getSender(this.connection))).start();
			(this.connection.readerThread = new Thread(new PacketReader(this.connection))).start();
			NetConnection.sendPacket(this.connection, new Packet((byte)-27));
			this.connection.connecting = false;
		} catch (Exception e) {
			try {
				// The checks below run only after this pause, so a replacement or abort made
				// during it ends the attempt quietly.
				Thread.sleep(500L);
			} catch (InterruptedException ie) {
			}

			// An attempt replaced by a newer one ends without a message and leaves the new one
			// alone.
			if (this.connection.request != this) {
				return;
			}
			if (NetConnection.aborted) {
				return;
			}

			System.out.println(new StringBuffer("cannot connect to ").append(this.host).append(":").append(this.port).toString());
			// Failure is shown only when a listener is attached; otherwise only the console line
			// is printed.
			if (this.connection.listener != null) {
				this.connection.close();
				GameCanvas.showMessage("Kết nối thất bại. Xin kiểm tra kết nối, chọn thành phố khác hoặc cập nhật lại danh sách Thành Phố.");
				return;
			}
		}

	}
}
