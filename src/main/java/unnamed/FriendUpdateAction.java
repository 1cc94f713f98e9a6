package unnamed;

/**
 * "Cập nhật": asks for the shown page of the list again.
 */
final class FriendUpdateAction implements Action {
	private FriendList owner;

	FriendUpdateAction(FriendList owner) {
		this.owner = owner;
	}

	public final void execute() {
		// The shown page is kept by the list; this action only forwards.
		owner.reloadPage();
	}
}
