package unnamed;

/**
 * Despite the class name, this opens the invite list. The table argument is ignored.
 */
final class ResetTimerAction implements Action {
    ResetTimerAction(GameTable table) {
    }

    public final void execute() {
        GameTable.showInviteList();
    }
}
