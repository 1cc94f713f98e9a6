package unnamed;

/**
 * Gọi {@code showTarget} với kết quả của {@code sendAction}.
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
		// The result of sendAction on parkSlot is passed straight to showTarget.
		state.owner.showTarget(state.owner.sendAction(state.owner.parkSlot));
	}
}
