package unnamed;

/**
 * Đóng màn hình tin nhắn.
 */
final class ReleaseAction implements Action {
	private ShowCloseMenuAction state;

	ReleaseAction(ShowCloseMenuAction state) {
		this.state = state;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		state.owner.close();
	}
}
