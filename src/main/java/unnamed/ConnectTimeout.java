package unnamed;

import main.GameCanvas;

/**
 * Hẹn giờ kết nối. Sau 20 giây mà không thành công thì sẽ bị hủy.
 */
final class ConnectTimeout implements Runnable {

	/**
	 * Yêu cầu kết nối.
	 */
	private ConnectionRequest request;

	/**
	 * Constructor mặc định.
	 * 
	 * @param request Yêu cầu kết nối.
	 */
	ConnectTimeout(ConnectionRequest request) {
		this.request = request;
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
		if (this.request.connection.connecting && this.request.connection.request == this.request) {
			try {
				NetConnection.getSocket(this.request.connection).close();
			} catch (Exception ex) {
			}
			
			System.out.println("TIMEOUT");
			// The global timeout flag is set before the state is reset.
			NetConnection.aborted = true;
			this.request.connection.connecting = false;
			this.request.connection.connected = false;
			// Thông báo lỗi.
			GameCanvas.showMessage("Kết nối thất bại. Xin kiểm tra kết nối, chọn thành phố khác hoặc cập nhật lại danh sách Thành Phố.");
		}
	}
}
