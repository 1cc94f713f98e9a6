package unnamed;

/**
 * Action that hands its table to PhomTable.deselect.
 */
final class DeselectAction implements Action {
    private PhomTable table;

    DeselectAction(PhomTable table) {
        this.table = table;
    }

    public final void execute() {
        // Acts on the table given at construction.
        PhomTable.deselect(this.table);
    }
}
