package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/**
 * "Tự tìm bàn chơi": joins the open table with the most players among those that are not
 * locked, not playing, not full and whose stake the player can pay.
 */
final class AutoFindTableAction implements Action {
    private MainMenuAction owner;

    AutoFindTableAction(MainMenuAction owner) {
        this.owner = owner;
    }

    public final void execute() {
        RoomScreen screen = this.owner.owner;
        int best = -1;
        int bestCount = -1;
        for (int i = 0; i < screen.tables.size(); i++) {
            TableEntry entry = (TableEntry) screen.tables.elementAt(i);
            // A table that gives no maximum takes the game's usual count: 4 for Phỏm, else 2.
            int seats = entry.seats > 0 ? entry.seats : (RoomScreen.tableType == 1 ? 4 : 2);
            // bestCount starts at -1, so an empty table can win. The strict > keeps the first of
            // several tables with the same count.
            if (!entry.locked && !entry.playing && entry.playerCount < seats
                    && entry.stake <= GameMidlet.player.getMoney() && entry.playerCount > bestCount) {
                best = i;
                bestCount = entry.playerCount;
            }
        }
        // Every table was either locked, playing, full or too dear for the player.
        if (best == -1) {
            GameCanvas.showMessage("Không tìm thấy bàn phù hợp");
            return;
        }
        TableRequest.getInstance().joinTable(screen.roomId, ((TableEntry) screen.tables.elementAt(best)).tableId, "");
        // The waiting popup stays up while the join request is answered.
        GameCanvas.showWaiting("Vào bàn...");
    }
}
