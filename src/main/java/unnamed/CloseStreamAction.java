package unnamed;

/**
 * Đóng kết nối.
 */
final class CloseStreamAction implements Action {
	private ChatScreen session;

	/**
	 * Constructor mặc định.
	 * 
	 * @param session Kết nối cần đóng.
	 */
	CloseStreamAction(ChatScreen session) {
		this.session = session;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		// This closes the session given at construction.
		session.close();
	}
}
