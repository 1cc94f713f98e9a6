package unnamed;

/**
 * One entry of the "Đặt số người" list: entry i sets the table to i + 2 players.
 */
final class PlayerCountAction implements Action {
    private int index;

    PlayerCountAction(GameTable table, int index) {
        this.index = index;
    }

    public final void execute() {
        // The table argument is not kept; entry 0 asks for 2 players, and entry 3 for 5.
        TableRequest.getInstance().setPlayerCount(GameTable.roomId, GameTable.tableId, (byte) (this.index + 2));
        GameTable.showBubble(ItemTable.playerCountLabels[this.index], 50, -1);
    }
}
