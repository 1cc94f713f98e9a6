package unnamed;

import main.GameCanvas;

/**
 * "Xem thành tích" on the fishing map (13): asks for the selected player's fishing record, which
 * FishingGame.showInfo shows.
 */
final class AchievementsAction implements Action {
	private FriendList owner;

	AchievementsAction(FriendList owner) {
		this.owner = owner;
	}

	public final void execute() {
		// A selection of -1, or one left over from a list that has since shrunk, does nothing.
		if (owner.selectedIndex < 0 || owner.selectedIndex >= FriendList.entries.size()) {
			return;
		}
		Player entry = (Player) FriendList.entries.elementAt(owner.selectedIndex);
		// The waiting popup stays up until the reply comes and is shown.
		GameCanvas.showWaiting();
		ParkPacketSender.getInstance().requestFishInfo(entry.id, 2);
	}
}
