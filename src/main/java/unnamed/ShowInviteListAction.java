package unnamed;

/**
 * Opens the invite list. The table argument is ignored.
 */
final class ShowInviteListAction implements Action {
    ShowInviteListAction(GameTable table) {
    }

    public final void execute() {
        // A static call, so the action holds no table state.
        GameTable.showInviteList();
    }
}
