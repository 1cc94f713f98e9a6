package unnamed;

/**
 * Action that hands its table to PhomTable.switchPanel.
 */
final class SwitchPanelAction implements Action {
    private PhomTable table;

    SwitchPanelAction(PhomTable table) {
        this.table = table;
    }

    public final void execute() {
        PhomTable.switchPanel(this.table);
    }
}
