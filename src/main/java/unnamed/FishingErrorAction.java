package unnamed;

/**
 * Runs after the alert of a refused start: the player had already been moved onto the water
 * tile, so it steps back and returns to the park as "Đóng" does.
 */
final class FishingErrorAction implements Action {
	private FishingGame owner;

	FishingErrorAction(FishingGame owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Same exit as FishingCloseAction, so both paths leave fishing the same way.
		this.owner.onLeave();
	}
}
