/*
 * Action that shows the menu of the game table it holds.
 */
package unnamed;

final class OpenTableMenuAction implements Action {
    private GameTable table;

    OpenTableMenuAction(GameTable table) {
        this.table = table;
    }

    public final void execute() {
        this.table.showMenu();
    }
}
