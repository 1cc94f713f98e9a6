package unnamed;

/**
 * Action that refreshes the panel of the table it was given.
 */
final class RefreshPanelAction implements Action {
    private BotTable table;

    RefreshPanelAction(BotTable table) {
        this.table = table;
    }

    public final void execute() {
        this.table.refreshPanel();
    }
}
