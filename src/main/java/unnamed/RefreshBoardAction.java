/*
 * Action that refreshes the table menu it was built with.
 */
package unnamed;

final class RefreshBoardAction implements ActionListener {
    private TableMenu owner;

    RefreshBoardAction(TableMenu owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.refresh();
    }
}
