package unnamed;

/**
 * "Xem Thêm": asks for the next page of the list.
 */
final class FriendMoreAction implements Action {
	private FriendList owner;

	FriendMoreAction(FriendList owner) {
		this.owner = owner;
	}

	public final void execute() {
		// Page counters live in the list; this action only forwards the key.
		owner.loadNextPage();
	}
}
