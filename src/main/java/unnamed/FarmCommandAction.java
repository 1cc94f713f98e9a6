package unnamed;

/**
 * Runs one of the farm screen's commands (FarmScreen.MENU, PLOTS, BARN, SEEDS, GIFTS, CHOOSE_SEED,
 * CLEAR).
 */
final class FarmCommandAction implements Action {
	private FarmScreen owner;
	private final int command;

	FarmCommandAction(final FarmScreen owner, final int command) {
		this.owner = owner;
		// The command is fixed at construction, one action object per menu entry.
		this.command = command;
	}

	public final void execute() {
		this.owner.runCommand(this.command);
	}
}
