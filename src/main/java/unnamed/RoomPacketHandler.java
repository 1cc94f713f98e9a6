/*
 * Dispatches room, table and in-table packets by type to the lobby screens and to GameTable. Every
 * other type is passed to the listener in handler. install makes the shared INSTANCE the listener
 * of MainPacketHandler. Table-state, join, departure and stake packets call the static table field
 * without a null check, so it must be set before they arrive. Any exception while reading is
 * printed, and the rest of that packet is dropped.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

public final class RoomPacketHandler implements PacketListener {
    /**
     * Built when the class loads; install registers this object.
     */
    public static RoomPacketHandler INSTANCE = new RoomPacketHandler();
    /**
     * Next listener in the chain. It receives every type the switch does not handle, so it must be
     * set before such a packet comes in.
     */
    public PacketListener handler;
    /**
     * Table object used for the calls that go to an instance rather than to GameTable statics.
     */
    public static GameTable table;

    public static void install() {
        // Replaces the current listener of MainPacketHandler with INSTANCE.
        MainPacketHandler.getInstance().listener = INSTANCE;
    }

    public final void handlePacket(Packet packet) {
        try {
            switch(packet.type) {
                // Room list: four-byte records read until no input remains, so 12 bytes give three
                // rooms. The list is set on the room screen before it is entered.
                case 6:
                    Vector rooms = new Vector();

                    while(packet.getInput().available() > 0) {
                        RoomEntry room;
                        (room = new RoomEntry()).roomNo = packet.getInput().readByte();
                        room.status = packet.getInput().readByte();
                        // Read and discarded so the next read lands on the group byte.
                        packet.getInput().readByte();
                        room.group = packet.getInput().readByte();
                        rooms.addElement(room);
                    }

                    GameCanvas.closeDialog();
                    RoomListScreen.getInstance().setRooms(rooms);
                    RoomListScreen.getInstance().enter();
                    return;
                case 7:
                    // Table list for one room: a room id byte, then per table an id, a packed
                    // count byte, a flag byte and a four-byte stake.
                    Vector tables = new Vector();
                    byte roomId = packet.getInput().readByte();

                    while(packet.getInput().available() > 0) {
                        TableEntry info;
                        (info = new TableEntry()).tableId = packet.getInput().readByte();
                        int counts = packet.getInput().readUnsignedByte();
                        // Low four bits hold the player count and high four the seat count: the
                        // byte 66 gives 2 players at a 4-seat table. readUnsignedByte keeps the
                        // value in 0 to 255 for this split.
                        info.playerCount = (byte)(counts % 16);
                        info.seats = (byte)(counts / 16);
                        int flags = packet.getInput().readUnsignedByte();
                        // Bit 0 marks a locked table and bit 1 a table in play; a value of 3 sets
                        // both.
                        info.locked = (flags & 1) != 0;
                        info.playing = (flags & 2) != 0;
                        info.stake = packet.getInput().readInt();
                        // The stake text is formatted once, when the list arrives.
                        info.stakeText = GameCanvas.formatNumber(info.stake);
                        tables.addElement(info);
                    }

                    GameCanvas.closeDialog();
                    RoomScreen.getInstance().roomId = roomId;
                    RoomScreen.getInstance().setTables(tables);
                    RoomScreen.getInstance().enter();
                    return;
                case 8:
                    // Full table state: room and table ids, host id and stake, then one record per
                    // seat until no input remains. An id of -1 marks an empty seat whose record
                    // has nothing more, and its player gets an empty name.
                    byte tableRoomId = packet.getInput().readByte();
                    byte tableId = packet.getInput().readByte();
                    int hostId = packet.getInput().readInt();
                    int stake = packet.getInput().readInt();
                    Vector players = new Vector();

                    Player player;
                    while(packet.getInput().available() > 0) {
                        (player = new Player()).id = packet.getInput().readInt();
                        if (player.id != -1) {
                            player.setName(packet.getInput().readUTF());
                            player.setMoney(packet.getInput().readInt());
                            // A signed byte: a count above 127 reads as negative, and then no
                            // items are read.
                            byte itemCount = packet.getInput().readByte();

                            for(int i = 0; i < itemCount; ++i) {
                                player.addItem(new AvatarSlot(packet.getInput().readShort()));
                            }

                            int level = packet.getInput().readInt();
                            player.setLevel(level);
                            player.ready = packet.getInput().readBoolean();
                            // The local player's level and money are taken from the server's
                            // record for that player.
                            if (player.id == GameMidlet.player.id) {
                                GameMidlet.player.setLevel(level);
                                GameMidlet.player.setMoney(player.getMoney());
                            }
                        } else {
                            player.setName("");
                        }

                        players.addElement(player);
                    }

                    GameCanvas.closeDialog();
                    // The same Player objects are handed over, so the host and money updates in
                    // the loop below reach the table too.
                    table.initTable(tableRoomId, tableId, hostId, stake, players);
                    GameTable.playing = false;

                    int playerCount = players.size();
                    for(int i = 0; i < playerCount; ++i) {
                        // The host counts as ready whatever its record said.
                        if ((player = (Player)players.elementAt(i)).id == hostId) {
                            player.ready = true;
                        }

                        if (player.id == GameMidlet.player.id) {
                            GameMidlet.player.setMoney(player.getMoney());
                        }
                    }

                    // The table type selects the map index, 60 or 61, passed to loadTableMap.
                    if (RoomScreen.tableType == 0) {
                        table.loadTableMap(60);
                    } else {
                        table.loadTableMap(61);
                    }

                    // The map is loaded before the table is entered, and closeDialogs then clears
                    // any dialogs still open.
                    table.enter();
                    GameCanvas.closeDialogs();
                    return;
                case 9:
                    // Table chat. All fields are read first, and the speech is shown only when the
                    // room and table ids match the open table.
                    byte chatRoomId = packet.getInput().readByte();
                    byte chatTableId = packet.getInput().readByte();
                    int senderId = packet.getInput().readInt();
                    String text = packet.getInput().readUTF();
                    if (GameTable.matchesId(chatRoomId, chatTableId)) {
                        GameTable.showSpeech(senderId, text);
                    }

                    return;
                case 11:
                    // Kick notice. The kicked player is removed from the matching table, and if
                    // that is the local player a message is shown with a RequestTableListAction
                    // attached.
                    byte kickRoomId = packet.getInput().readByte();
                    byte kickTableId = packet.getInput().readByte();
                    int kickedId = packet.getInput().readInt();
                    if (GameTable.matchesId(kickRoomId, kickTableId)) {
                        GameTable.removePlayer(kickedId);
                        if (kickedId == GameMidlet.player.id) {
                            GameCanvas.showMessage("Bạn bị kick bởi chủ bàn", new RequestTableListAction(this));
                        }
                    }

                    return;
                case 12:
                    // A player takes a seat. The record is a seat index byte, then id, name,
                    // money, items and level, and the new player starts with status 0 and not
                    // ready.
                    Player joined = new Player();
                    byte seat = packet.getInput().readByte();
                    joined.id = packet.getInput().readInt();
                    joined.setName(packet.getInput().readUTF());
                    joined.setMoney(packet.getInput().readInt());
                    byte joinedItemCount = packet.getInput().readByte();

                    for(int i = 0; i < joinedItemCount; ++i) {
                        joined.addItem(new AvatarSlot(packet.getInput().readShort()));
                    }

                    joined.status = 0;
                    joined.setLevel(packet.getInput().readInt());
                    joined.ready = false;
                    joined.ready = false;
                    table.setPlayerAt(seat, joined);
                    return;
                case 14:
                    // A player leaves and the host may change. At a two-seat table with a game
                    // under way, a prompt is shown before the leaver is removed.
                    int leftId = packet.getInput().readInt();
                    int newHostId = packet.getInput().readInt();
                    if (GameTable.playing && GameTable.seatCount == 2) {
                        table.showPrompt("Đối thủ thoát ngang khỏi bàn. Bạn giành chiến thắng");
                    }

                    GameTable.removePlayer(leftId);
                    GameTable.setHost(newHostId);
                    return;
                case 16:
                    int readyId = packet.getInput().readInt();
                    boolean isReady = packet.getInput().readBoolean();
                    // The local player's own toggle also closes the dialog that was open.
                    if (readyId == GameMidlet.player.id) {
                        GameCanvas.closeDialog();
                    }

                    GameTable.setReady(readyId, isReady);
                    return;
                case 19:
                    // Stake change, applied only when the ids match the open table.
                    byte stakeRoomId = packet.getInput().readByte();
                    byte stakeTableId = packet.getInput().readByte();
                    int newStake = packet.getInput().readInt();
                    if (GameTable.matchesId(stakeRoomId, stakeTableId)) {
                        table.setStake(newStake);
                    }

                    return;
                case 30:
                    // City packets are read by MainPacketHandler's static readers even while this
                    // handler is installed.
                    MainPacketHandler.readCityList(packet);
                    return;
                case 31:
                    MainPacketHandler.readCityInfo(packet);
                    return;
                case 52:
                    // Score event: two ignored id bytes, then scorer, points and message. Points
                    // are added to the scorer's money, so 1000 with -200 becomes 800. Zero points
                    // or an unknown scorer skips the speech and the point display.
                    packet.getInput().readByte();
                    packet.getInput().readByte();
                    int scorerId = packet.getInput().readInt();
                    int points = packet.getInput().readInt();
                    String message = packet.getInput().readUTF();
                    Player scorer = GameTable.findPlayer(scorerId);
                    if (points != 0 && scorer != null) {
                        scorer.setMoney(scorer.getMoney() + points);
                        if (GameMidlet.player.id == scorerId) {
                            GameMidlet.player.setMoney(scorer.getMoney());
                        }

                        GameTable.showSpeech(scorerId, message);
                        GameTable.showPoints(scorerId, points);
                    }

                    return;
                case 61:
                    // A table left without its round ending (a lost connection) plays no more.
                    GameTable.playing = false;
                    GameTable.roundEnding = false;
                    // The next byte picks the game handler: 1 and 5 install GameMessageHandler
                    // with 1 and 0, 3 installs BoardGameHandler and 7 installs PhomPacketHandler.
                    // Any other value returns with only the two flags cleared and no room request.
                    switch(packet.getInput().readByte()) {
                        case 1:
                            GameMessageHandler.install(1);
                            break;
                        case 3:
                            BoardGameHandler.install();
                            break;
                        case 5:
                            GameMessageHandler.install(0);
                            break;
                        case 7:
                            PhomPacketHandler.install();
                            break;
                        default:
                            return;
                    }

                    // After a handler is installed, a waiting dialog is shown, the room list is
                    // requested and the room list screen slides in.
                    GameCanvas.showWaiting("Lấy danh sách phòng..");
                    TableRequest.getInstance().requestRooms();
                    RoomListScreen.getInstance().slideIn();
                    return;
                default:
                    // Unhandled types go down the chain.
                    this.handler.handlePacket(packet);
                    return;
            }
        } catch (Exception e) {
            // The exception is printed and not rethrown, so later packets are still handled.
            e.printStackTrace();
        }
    }
}
