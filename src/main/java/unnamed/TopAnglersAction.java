package unnamed;

/**
 * "Cao thủ câu cá": opens the top-players ranking (the level list). On the lake map its menu adds
 * "Xem thành tích", the fishing record of the selected player.
 */
final class TopAnglersAction implements Action {
	private FishingGame owner;

	TopAnglersAction(FishingGame owner) {
		this.owner = owner;
	}

	/**
	 * Shows the same level list as TopPlayersAction; the owner is never used.
	 */
	public final void execute() {
		FriendList.getInstance().showTopLevel();
	}
}
