package unnamed;

import javax.microedition.io.Connection;

import main.GameCanvas;

/**
 * Hẹn giờ kết nối. Sau 20 giây mà không thành công thì sẽ bị hủy.
 */
final class ConnectTimeout implements Runnable {

	/**
	 * Kết nối.
	 */
	private ConnectionRequest connection;

	/**
	 * Constructor mặc định.
	 * 
	 * @param conn Kết nối.
	 */
	ConnectTimeout(ConnectionRequest conn) {
		connection = conn;
	}

	/**
	 * Thực hiện vòng lặp chờ.
	 */
	public final void run() {
		try {
			// The wait is 20 seconds. An interrupt cuts the wait short but still goes on to the
			// check.
			Thread.sleep(20000);
		} catch (InterruptedException ex) {
		}
		// Only a connection that is still in progress is torn down, so a completed or failed one
		// is left alone.
		// A newer attempt started since is not this one's to tear down.
		if (this.connection.connection.connecting && this.connection.connection.request == this.connection) {
			try {
				((Connection) NetConnection.getSocket(this.connection.connection)).close();
			} catch (Exception ex) {
			}
			
			System.out.println("TIMEOUT");
			// The global timeout flag is set before the state is reset.
			NetConnection.aborted = true;
			this.connection.connection.connecting = false;
			this.connection.connection.connected = false;
			MainPacketHandler c = this.connection.connection.listener;
			// Thông báo lỗi.
			GameCanvas.showMessage("Kết nối thất bại. Xin kiểm tra kết nối, chọn thành phố khác hoặc cập nhật lại danh sách Thành Phố.");
		}
	}
}
