package unnamed;

import main.GameCanvas;

/**
 * Handler of game code 3, a four-seat card game whose rules and messages the client does not
 * have yet. The rooms, tables, seats, chat and ready flags work as for every game (they are
 * RoomPacketHandler's); the table shown is the card table's seating, and the game's own messages
 * are only logged.
 */
public final class BoardGameHandler implements PacketListener {
    private static BoardGameHandler instance = new BoardGameHandler();

    /**
     * Points the shared room handling at this game: four seats, table type 1, the room-list title,
     * the Phỏm table, and this handler for the game's own messages.
     */
    public static void install() {
        GameTable.seatCount = 4;
        RoomScreen.tableType = 1;
        RoomListScreen.roomName = "Đánh bài";
        RoomPacketHandler.table = PhomTable.getInstance();
        RoomPacketHandler.INSTANCE.handler = instance;
    }

    public final void handlePacket(Packet packet) {
        Logger.log("Game 3: no handler for message " + packet.type);
        // Type 20 is the only message the player sees. The open dialog is closed and a bubble says
        // the game cannot be played.
        if (packet.type == 20) {
            GameCanvas.closeDialog();
            GameTable.showBubble("Trò chơi này chưa chơi được", 65, -1);
        }
    }
}
