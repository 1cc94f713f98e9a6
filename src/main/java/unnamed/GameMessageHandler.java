/*
 * Handles table-game packets for a type 0 game and one other game. install chooses the table
 * screen and registers it and this handler on RoomPacketHandler; handlePacket then reads each
 * packet and passes events to that table. Every packet except type 37 starts with room and table
 * bytes that must match the current table. Type 37 carries round results; the other types start a
 * game, apply moves, or end the game with a win, loss, timeout or draw, or handle a draw offer.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

public final class GameMessageHandler implements PacketListener {
    /**
     * Single shared handler that install registers; it keeps no state of its own between packets.
     */
    private static GameMessageHandler instance = new GameMessageHandler();

    /**
     * Must run before packets arrive, since handlePacket sends every event to
     * RoomPacketHandler.table, which is set here. gameType 0 picks the chess screen; any other
     * value picks caro.
     */
    public static void install(int gameType) {
        GameTable.seatCount = 2;
        RoomScreen.tableType = 0;
        GameTable table;
        if (gameType == 0) {
            RoomListScreen.roomName = "Cờ tướng";
            table = ChessScreen.getInstance();
        } else {
            RoomListScreen.roomName = "Ca rô";
            // The caro screen is created on the first install and reused on later ones.
            if (CaroScreen.instance == null) {
                CaroScreen.instance = new CaroScreen();
                table = CaroScreen.instance;
            } else {
                table = CaroScreen.instance;
            }
        }
        RoomPacketHandler.table = table;
        RoomPacketHandler.INSTANCE.handler = instance;
    }

    public final void handlePacket(Packet packet) {
        try {
            byte roomId = -1;
            byte tableId = -1;
            // Type 37 has no room and table header, so both ids stay -1 and the id check below is
            // skipped for it.
            if (packet.type != 37) {
                roomId = packet.getInput().readByte();
                tableId = packet.getInput().readByte();
            }
            // Packets for another room or table are logged and dropped before any payload is read.
            if ((!GameTable.matchesId(roomId, tableId)) && (packet.type != 37)) {
                Logger.log("Miss roomID or boardID in Co");
                return;
            }
            switch (packet.type) {
                case 37: {
                    Vector results = new Vector();
                    // Each record takes 13 bytes (1 + 4 + 4 + 4) and reading continues until the
                    // input is empty; a short record throws before any score changes, so the whole
                    // packet is dropped.
                    while (packet.getInput().available() > 0) {
                        ResultEntry entry;
                        (entry = new ResultEntry()).kind = packet.getInput().readByte();
                        entry.playerId = packet.getInput().readInt();
                        entry.delta = packet.getInput().readInt();
                        entry.gold = packet.getInput().readInt();
                        results.addElement(entry);
                    }
                    for (int i = 0; i < results.size(); i = i + 1) {
                        ResultEntry result;
                        // The local player's money grows by gold and the score by delta, floored
                        // at 0: score 30 with delta -50 becomes 0.
                        if ((result = (ResultEntry) results.elementAt(i)).playerId == GameMidlet.player.id) {
                            GameMidlet.player.setMoney(GameMidlet.player.getMoney() + result.gold);
                            int newScore;
                            if ((newScore = GameMidlet.player.score + result.delta) < 0) {
                                newScore = 0;
                            }
                            GameMidlet.player.setScore(newScore);
                        }
                        Player player;
                        // Results for players not found at the table keep no name or percent.
                        if ((player = GameTable.findPlayer(result.playerId)) != null) {
                            result.name = player.name;
                            // The delta as a share of the table stake: with delta 500 and stake
                            // 10, the result is 500*100/1000 = 50. A table without a stake gives 0.
                            result.percent = GameTable.stake == 0 ? 0 : result.delta * 100 / (GameTable.stake * 100);
                            int newScore;
                            if ((newScore = player.score + result.delta) < 0) {
                                newScore = 0;
                            }
                            player.setScore(newScore);
                            player.setMoney(player.getMoney() + result.gold);
                        }
                    }
                    // The results screen shows them later.
                    ResultsScreen.getInstance().results = results;
                    return;
                }
                case 20:
                    byte duration;
                    int firstId;
                    // The duration byte is read first but passed as the second argument, matching
                    // onGameStart(firstId, duration).
                    duration = packet.getInput().readByte();
                    firstId = packet.getInput().readInt();
                    // Any open dialog is closed before the table takes over and its screen is
                    // entered.
                    GameCanvas.closeDialog();
                    RoomPacketHandler.table.onGameStart(firstId, duration);
                    RoomPacketHandler.table.enter();
                    return;
                case 21: {
                    int playerId;
                    byte x;
                    byte y;
                    playerId = packet.getInput().readInt();
                    x = packet.getInput().readByte();
                    y = packet.getInput().readByte();
                    int currentPlayer;
                    // The fourth field is an id passed to onMove as the current player.
                    currentPlayer = packet.getInput().readInt();
                    RoomPacketHandler.table.onMove(playerId, x, y, currentPlayer);
                    return;
                }
                case 22: {
                    int playerId;
                    byte x;
                    byte y;
                    playerId = packet.getInput().readInt();
                    x = packet.getInput().readByte();
                    y = packet.getInput().readByte();
                    // The last move is applied with -1 as current player before the mover is
                    // announced as the winner; a mover not found at the table throws, and the
                    // catch drops the rest.
                    RoomPacketHandler.table.onMove(playerId, x, y, -1);
                    PlayerBase winner;
                    winner = GameTable.findPlayer(playerId);
                    RoomPacketHandler.table.showPrompt(winner.name + " đã chiến thắng");
                    // Each game-ending case (22, 23, 25, 27) clears ready states after showing its
                    // prompt.
                    GameTable.clearReady();
                    return;
                }
                case 23: {
                    int loserId;
                    String message;
                    loserId = packet.getInput().readInt();
                    // Any id other than the local player's is taken as the opponent's loss.
                    if (loserId == GameMidlet.player.id) {
                        message = "Bạn thua do hết giờ mà ko đánh";
                    } else {
                        message = "Bạn thắng do đối phương hết giờ mà ko đánh.";
                    }
                    RoomPacketHandler.table.showPrompt(message);
                    GameTable.clearReady();
                    return;
                }
                case 24: {
                    Vector options;
                    (options = new Vector()).addElement(new MenuItem("Không", new DeclineDrawAction(this)));
                    options.addElement(new MenuItem("OK", new AcceptDrawAction(this)));
                    GameCanvas.showDialog("Đối thủ muốn xin hòa. bạn đồng ý hòa không?", options);
                    return;
                }
                case 25:
                    RoomPacketHandler.table.showPrompt("Ván hòa.");
                    GameTable.clearReady();
                    return;
                case 26:
                    GameTable.showBubble("Đối thủ không đồng ý", 65, -1);
                    return;
                case 27: {
                    int loserId;
                    String message;
                    loserId = packet.getInput().readInt();
                    if (loserId == GameMidlet.player.id) {
                        message = "Bạn thua";
                    } else {
                        message = "Bạn thắng";
                    }
                    RoomPacketHandler.table.showPrompt(message);
                    GameTable.clearReady();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
