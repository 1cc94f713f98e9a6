package unnamed;

final class WrappedAction implements Action {
	private final Action action;

	WrappedAction(final ItemPanel frame, final Action action) {
		this.action = action;
	}

	/**
	 * Runs the wrapped action unchanged; the item panel is not stored.
	 */
	public final void execute() {
		this.action.execute();
	}
}
