/*
 * Sends the entry command for the room picked in the table menu and shows a waiting message with
 * that room's name.
 */
package unnamed;

import main.GameCanvas;

final class EnterRoomAction implements ActionListener {
    private TableMenu owner;

    EnterRoomAction(TableMenu owner) {
        this.owner = owner;
    }

    public final void execute() {
        String prefix = "Đang vào ";
        // Selection 0 does nothing, 1 to 4 send command 9, 5 sends command 10, and any other value
        // does nothing.
        switch (this.owner.selected) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                GameClient.getInstance().sendCommand(9);
                GameCanvas.showWaiting(prefix + RoomNames.names[this.owner.selected] + "...");
                break;
            case 5:
                GameClient.getInstance().sendCommand(10);
                GameCanvas.showWaiting(prefix + RoomNames.names[this.owner.selected] + "...");
        }
    }
}
