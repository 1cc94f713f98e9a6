/*
 * Executes by calling chooseRoom on the room list screen given at construction.
 */
package unnamed;

/**
 * The room list's "Chọn" key.
 */
final class ChooseRoomAction implements Action {
    private RoomListScreen owner;

    ChooseRoomAction(RoomListScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.chooseRoom();
    }
}
