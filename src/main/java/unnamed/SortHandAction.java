package unnamed;

/**
 * Action that sorts the hand of the table it was given.
 */
final class SortHandAction implements Action {
    private PhomTable table;

    /**
     * table must be non-null, since execute calls it without a check.
     */
    SortHandAction(PhomTable table) {
        this.table = table;
    }

    public final void execute() {
        this.table.sortHand();
    }
}
