package unnamed;

/**
 * Hủy kết nối.
 */
final class CloseSessionAction implements Action {
	private NetSession session;

	/**
	 * Constructor mặc định.
	 * 
	 * @param session Kết nối.
	 */
	CloseSessionAction(NetSession session) {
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
