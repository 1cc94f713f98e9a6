package unnamed;

/**
 * Đóng màn hình tin nhắn.
 */
final class CloseChatAction implements Action {
	private ShowCloseMenuAction menu;

	CloseChatAction(ShowCloseMenuAction menu) {
		this.menu = menu;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		// Closes the whole chat screen, where CloseTabAction closes only one tab.
		menu.owner.close();
	}
}
