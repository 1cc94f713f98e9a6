package unnamed;

/**
 * Opens the farm screen's bag at the supplies tab.
 */
final class ShowToolsAction implements Action {
	private FarmScreen owner; 

	ShowToolsAction(final FarmScreen owner) {
		// owner must be non-null, since execute calls it without a check.
		this.owner = owner;
	}

	/**
	 * Always tab 0; no per-instance tab is stored.
	 */
	public final void execute() {
		this.owner.showBag(0);
	}
}
