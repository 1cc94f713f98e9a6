package unnamed;

/**
 * "Kết bạn" in the park: invites the selected player to be a friend.
 */
final class FriendMenuAction implements Action {
	/**
	 * The screen is not kept; the target is ParkScreen's static selectedPlayer.
	 */
	FriendMenuAction(ParkScreen owner) {
	}

	public final void execute() {
		ParkScreen.requestFriend(ParkScreen.selectedPlayer);
	}
}
