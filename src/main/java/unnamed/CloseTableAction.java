/*
 * Action that ignores its table and shows GameTable.current results.
 */
package unnamed;

final class CloseTableAction implements Action {
    CloseTableAction(GameTable table) {
    }

    public final void execute() {
        GameTable.current.showResults();
    }
}
