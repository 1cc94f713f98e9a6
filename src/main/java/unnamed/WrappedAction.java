package unnamed;

final class WrappedAction implements Action {
	private final Action action;

	WrappedAction(final FarmScreen frame, final Action action) {
		this.action = action;
	}

	/**
	 * Runs the wrapped action unchanged; the farm screen is not stored.
	 */
	public final void execute() {
		this.action.execute();
	}
}
