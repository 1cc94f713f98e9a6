package unnamed;

/**
 * One entry of the host's "Kick.." list: asks the server to send that player away. The server's
 * message 11 then removes the seat.
 */
final class KickAction implements Action {
    private Player player;

    KickAction(GameTable table, Player player) {
        this.player = player;
    }

    public final void execute() {
        // Only the player's id is sent; the room and table come from GameTable's statics.
        TableRequest.getInstance().kick(GameTable.roomId, GameTable.tableId, this.player.id);
    }
}
