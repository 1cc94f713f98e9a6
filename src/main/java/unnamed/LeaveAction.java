package unnamed;

/**
 * "Rời bàn": leaves the table, asking first when a round is being played. Acts on
 * GameTable.current.
 */
final class LeaveAction implements Action {
    LeaveAction(GameTable table) {
    }

    public final void execute() {
        // Acts on the static current table, not on the one passed in.
        GameTable.current.confirmExit();
    }
}
