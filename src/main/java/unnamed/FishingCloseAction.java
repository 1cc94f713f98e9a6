package unnamed;

/**
 * "Đóng": stops fishing and goes back to the park.
 */
final class FishingCloseAction implements Action {
	private FishingGame owner;

	FishingCloseAction(FishingGame owner) {
		this.owner = owner;
	}

	public final void execute() {
		// FishingErrorAction calls this same onLeave after a refused start.
		this.owner.onLeave();
	}
}
