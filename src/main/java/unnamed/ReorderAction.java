package unnamed;

/**
 * Đóng tab đang chọn.
 */
final class ReorderAction implements Action {
	private ShowCloseMenuAction state;

	ReorderAction(ShowCloseMenuAction state) {
		this.state = state;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		state.owner.close(state.owner.tabAt(state.owner.activeTab));
	}
}
