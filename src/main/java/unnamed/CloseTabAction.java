package unnamed;

/**
 * Đóng tab đang chọn.
 */
final class CloseTabAction implements Action {
	private ShowCloseMenuAction menu;

	CloseTabAction(ShowCloseMenuAction menu) {
		this.menu = menu;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		// Closes only the active tab; CloseChatAction closes the whole screen.
		menu.owner.close(menu.owner.tabAt(menu.owner.activeTab));
	}
}
