package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/**
 * "Xem thành tích" in the room list: the own record. No request for it exists, so it shows what
 * the client holds: the level and its progress.
 */
final class ViewAchievementsAction implements Action {
	ViewAchievementsAction(RoomListScreen owner) {
	}

	public final void execute() {
		// For a player at level 5 and 40 percent the text reads the name, three spaces, then "lv
		// 5+40%".
		GameCanvas.showMessage(new StringBuffer(GameMidlet.player.name).append("   lv ")
				.append(GameMidlet.player.level).append("+").append(GameMidlet.player.levelPercent)
				.append("%").toString());
	}
}
