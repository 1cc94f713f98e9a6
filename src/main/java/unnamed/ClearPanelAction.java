package unnamed;

/**
 * Action that hands its table to BotTable.clearPanel.
 */
final class ClearPanelAction implements Action {
    private BotTable table;

    ClearPanelAction(BotTable table) {
        this.table = table;
    }

    public final void execute() {
        BotTable.clearPanel(this.table);
    }
}
