package unnamed;

/**
 * Action that hands its table to BotTable.switchPanel.
 */
final class SwitchPanelAction implements Action {
    private BotTable table;

    SwitchPanelAction(BotTable table) {
        this.table = table;
    }

    public final void execute() {
        BotTable.switchPanel(this.table);
    }
}
