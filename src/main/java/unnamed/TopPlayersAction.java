package unnamed;

/**
 * "Top cao thủ": the list paged by level.
 */
final class TopPlayersAction implements Action {
	/**
	 * The owner is not kept; the list comes from the FriendList instance.
	 */
	TopPlayersAction(RoomListScreen owner) {
	}

	public final void execute() {
		FriendList.getInstance().showTopLevel();
	}
}
