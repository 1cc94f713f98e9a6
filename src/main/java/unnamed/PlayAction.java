package unnamed;

/**
 * The "Đánh" key: the table sends its move. Like every table command, it acts on
 * GameTable.current: the commands are static and shared by all tables.
 */
final class PlayAction implements Action {
    /**
     * The table argument is not kept; execute always acts on GameTable.current.
     */
    PlayAction(GameTable table) {
    }

    public final void execute() {
        GameTable.current.onPlay();
    }
}
