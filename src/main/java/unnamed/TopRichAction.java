package unnamed;

/**
 * "Top đại gia": the list paged by page.
 */
final class TopRichAction implements Action {
	/**
	 * The owner is not kept; the list comes from the FriendList instance.
	 */
	TopRichAction(RoomListScreen owner) {
	}

	public final void execute() {
		FriendList.getInstance().showTopRich();
	}
}
