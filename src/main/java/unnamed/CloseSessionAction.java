package unnamed;

/**
 * Hủy kết nối.
 */
final class CloseSessionAction implements Action {
	private ChatScreen session;

	/**
	 * Constructor mặc định.
	 * 
	 * @param session Kết nối.
	 */
	CloseSessionAction(ChatScreen session) {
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
