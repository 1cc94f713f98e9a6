package unnamed;

/**
 * Runs the farm screen's slot selection with index 0.
 */
final class SelectSlotAction implements Action {
	private FarmScreen owner; 

	SelectSlotAction(final FarmScreen owner) {
		this.owner = owner;
	}

	/**
	 * Always slot 0; no per-instance index is stored.
	 */
	public final void execute() {
		this.owner.selectSlot(0);
	}
}
