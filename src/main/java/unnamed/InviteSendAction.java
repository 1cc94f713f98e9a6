package unnamed;

/**
 * "Kết bạn" at a table: invites this table mate to be a friend.
 */
final class InviteSendAction implements Action {
	private final Player player;

	InviteSendAction(Player player) {
		this.player = player;
	}

	/**
	 * Friend request for the table mate given when the action was made.
	 */
	public final void execute() {
		ParkScreen.requestFriend(player);
	}
}
