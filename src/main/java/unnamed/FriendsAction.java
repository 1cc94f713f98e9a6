package unnamed;

/**
 * "Bạn bè" in the room list: opens the friend list (tab 0).
 */
final class FriendsAction implements Action {
	/**
	 * The room list argument is not kept; the list comes from FriendList.getInstance().
	 */
	FriendsAction(RoomListScreen owner) {
	}

	public final void execute() {
		FriendList.getInstance().showFriendList();
	}
}
