package unnamed;

/**
 * The stored table is unused here, because showMessages is static.
 */
final class ShowMessagesAction implements Action {
    private GameTable table;

    /**
     * The table may be null; execute never reads it.
     */
    ShowMessagesAction(GameTable table) {
        this.table = table;
    }

    public final void execute() {
        GameTable.showMessages();
    }
}
