package unnamed;

/**
 * Shows the farm screen's menu for the given plot.
 */
final class ShowFieldAction implements Action {
	private FarmScreen owner; 
	private final FarmPlot plot;

	ShowFieldAction(final FarmScreen owner, final FarmPlot plot) {
		this.owner = owner;
		this.plot = plot;
	}

	public final void execute() {
		// Calls the static helper with the owner and the stored plot.
		FarmScreen.showPlotMenu(this.owner, this.plot);
	}
}
