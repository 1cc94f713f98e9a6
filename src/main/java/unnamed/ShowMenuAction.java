package unnamed;

final class ShowMenuAction implements Action {
    private RoomScreen owner;

    ShowMenuAction(final RoomScreen owner) {
        this.owner = owner;
    }

    /**
     * Enters the owner's table; no menu is built here.
     */
    public final void execute() {
        this.owner.enterTable();
    }
}
