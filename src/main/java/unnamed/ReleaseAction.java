package unnamed;

/**
 * Đóng và bỏ {@code parkId}.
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
		// After closing, parkId is cleared so the closed object isn't reused. A second call would
		// throw on null.
		state.owner.parkId.close();
		state.owner.parkId = null;
	}
}
