package unnamed;

/**
 * "Xóa bạn": removes the selected friend.
 */
final class FriendDeleteAction implements Action {
	private FriendList owner;

	FriendDeleteAction(FriendList owner) {
		this.owner = owner;
	}

	public final void execute() {
		// No id is carried here; deleteSelected uses the list's own selection.
		owner.deleteSelected();
	}
}
