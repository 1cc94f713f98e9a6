/*
 * Makes the room list screen given at construction leave its room when run.
 */
package unnamed;

/**
 * The room list's "Đóng" key.
 */
final class CloseRoomsAction implements Action {
    private RoomListScreen owner;

    CloseRoomsAction(RoomListScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.leaveRoom();
    }
}
