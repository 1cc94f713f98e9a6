package unnamed;

/**
 * The stored table is unused here, because syncTable is static.
 */
final class ResetTableAction implements Action {
    private GameTable table;

    ResetTableAction(GameTable table) {
        this.table = table;
    }

    public final void execute() {
        GameTable.syncTable();
    }
}
