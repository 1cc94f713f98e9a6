/*
 * Reloads the owning room screen's room list through the static RoomScreen.loadRoomList.
 */
package unnamed;

final class RoomListRefreshAction implements Action {
    private RoomScreen owner;

    RoomListRefreshAction(final RoomScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        RoomScreen.loadRoomList(this.owner);
    }
}
