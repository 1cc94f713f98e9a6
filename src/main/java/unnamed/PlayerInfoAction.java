package unnamed;

/**
 * Action of the fishing info page's only row. The page is read-only, so selecting it does
 * nothing.
 */
final class PlayerInfoAction implements Action {
	/**
	 * owner is not kept; execute does nothing at all.
	 */
	PlayerInfoAction(FishingGame owner) {
	}

	public final void execute() {
	}
}
