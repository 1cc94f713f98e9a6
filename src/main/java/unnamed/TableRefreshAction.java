package unnamed;

/**
 * Action that reopens the menu of the table it was given.
 */
final class TableRefreshAction implements Action {
    private GameTable table;

    TableRefreshAction(GameTable table) {
        this.table = table;
    }

    public final void execute() {
        this.table.showMenu();
    }
}
