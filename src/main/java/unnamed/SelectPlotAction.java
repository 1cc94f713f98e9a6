package unnamed;

/**
 * Selects the plot with the given index on the farm screen.
 */
final class SelectPlotAction implements Action {
	private FarmScreen owner; 
	private final int index;

	SelectPlotAction(final FarmScreen owner, final int index) {
		this.owner = owner;
		this.index = index;
	}

	public final void execute() {
		// Passes the stored index with a fixed 0 as the third argument.
		FarmScreen.selectPlot(this.owner, this.index, 0);
	}
}
