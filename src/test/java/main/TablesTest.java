package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static main.TestSession.touch;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import unnamed.RoomListScreen;
import unnamed.BoardState;
import unnamed.PhomTable;
import unnamed.Bus;
import unnamed.Card;
import unnamed.GameTable;
import unnamed.ResultsScreen;
import unnamed.MapScene;
import unnamed.MenuItem;
import unnamed.ParkScreen;
import unnamed.Player;
import unnamed.ResultEntry;
import unnamed.RoomScreen;

/** The game rooms from their door, a table, and a round of each game against a second player. */
public class TablesTest {
    /**
     * Tile flags of the casino's game-room doors, found by TestSession.touch on map 10; FIRE is
     * the key code the tests press to choose.
     */
    private static final int CHESS_DOOR = 32;
    private static final int CARO_DOOR = 33;
    private static final int PHOM_DOOR = 31;
    private static final int FIRE = -5;

    @Test
    public void fromTheDoorToATableWhereTheStakeReadyStartAndLeavingReachBothPlayers() throws Exception {
        Player me = enterGame(CHESS_DOOR);
        assertEquals("Cờ tướng", RoomListScreen.roomName);
        // six rooms under three group headers
        assertEquals(9, ((Vector) field(RoomListScreen.getInstance(), "rooms")).size());
        // The centre command opens the room list's current row, then the room screen's, which puts
        // the local player at a table.
        RoomListScreen.getInstance().centerCommand.action.execute();
        await(() -> GameCanvas.currentScreen == RoomScreen.getInstance());
        assertEquals(10, ((Vector) field(RoomScreen.getInstance(), "tables")).size());
        RoomScreen.getInstance().centerCommand.action.execute();
        await(() -> GameCanvas.currentScreen == GameTable.current && GameTable.findPlayer(me.id) != null);

        // The second player is seated with game code 5, the code the other chess tests use, and
        // the local wait confirms the host's table now lists it.
        RawClient other = join(5, 1);
        assertTrue(HostRunner.waitFor(() -> GameTable.findPlayer(other.id) != null));
        setStake(700);
        // The other reads the new stake after a short; the local table changes only when the
        // server's answer arrives, hence the second wait.
        DataInputStream stake = other.waitFor(19);
        stake.readShort();
        assertEquals(700, stake.readInt());
        assertTrue(HostRunner.waitFor(() -> GameTable.stake == 700));

        // A chat line from the other shows as a bubble over that player at the local table.
        other.send(9, (byte) 1, (byte) 1, "chào");
        assertTrue(HostRunner.waitFor(() -> GameTable.findPlayer(other.id).bubble != null));
        start(other);
        // The announcement of the start carries the host's id after a short and a byte; the round
        // counts as under way once the local popup has closed.
        DataInputStream started = other.waitFor(20);
        started.readShort();
        started.readByte();
        assertEquals(me.id, started.readInt());
        assertTrue(HostRunner.waitFor(() -> GameTable.playing && !GameCanvas.dialog.visible));

        // leaving mid-round asks first, and loses
        GameTable.menuCommand.action.execute();
        TestSession.choose("Rời bàn");
        assertTrue(HostRunner.waitFor(() -> "Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát không?".equals(TestSession.message())));
        // OK on the confirmation leaves: the other gets the leaver's id followed by its own, then
        // results whose first byte is 1 followed by its own id.
        GameCanvas.dialog.item.action.execute();
        DataInputStream left = other.waitFor(14);
        assertEquals(me.id, left.readInt());
        assertEquals(other.id, left.readInt());
        DataInputStream results = other.waitFor(37);
        assertEquals(1, results.readByte());
        assertEquals(other.id, results.readInt());
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == RoomScreen.getInstance()));
        other.close();
    }

    @Test
    public void closingTheRoomListGoesBackToTheCasinoWhereTheOthersSeeThePlayerAgain() throws Exception {
        Player me = enterGame(CHESS_DOOR);
        // Message 50 with map 10 puts the other in the casino, and its answer is awaited so the
        // join is done before the local player leaves the room list.
        RawClient other = RawClient.login(TestSession.newName(), "p", true);
        other.send(50, (byte) 10, (byte) -1, (short) 0, (short) 0);
        other.waitFor(50);
        // The right command closes the room list; the other then receives the local player's id in
        // a 51 once the player is back on map 10.
        RoomListScreen.getInstance().rightCommand.action.execute();
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == ParkScreen.getInstance() && MapScene.currentMap == 10));
        assertEquals(me.id, other.waitFor(51).readInt());
        other.close();
    }

    @Test
    public void aPasswordKeepsOutAWrongGuessAndTheHostsKickSendsTheJoinerAway() throws Exception {
        // The host sets the password from the table menu; the message dialog's text field holds it
        // and the right button confirms it.
        sitDown(CHESS_DOOR, 2);
        GameTable.menuCommand.action.execute();
        TestSession.choose("Cài đặt");
        TestSession.choose("Đặt mật khẩu");
        GameCanvas.messageDialog.panel.setText("mo cua");
        GameCanvas.messageDialog.rightButton.action.execute();

        RawClient other = RawClient.login(TestSession.newName(), "matkhau", true);
        // The other picks the chess code, then polls the table list of room 2 up to twenty times,
        // 100 ms apart, since the password reaches the server after the local command has
        // returned.
        other.send(61, (byte) 5);
        other.waitFor(61);
        // the table list shows the first table locked once the password is set
        boolean locked = false;
        for (int i = 0; i < 20 && !locked; i++) {
            other.send(7, (byte) 2);
            DataInputStream tables = other.waitFor(7);
            // The first table's entry is read after three skipped bytes; its lowest bit is taken
            // as the lock.
            tables.skipBytes(3);
            locked = (tables.readByte() & 1) != 0;
            Thread.sleep(100);
        }
        assertTrue(locked);
        // A join of room 2, table 1 with a wrong password is refused with the notice in a 31; the
        // right password is answered with an 8 and seats the other beside the host.
        other.send(8, (byte) 2, (byte) 1, "sai");
        assertEquals("Sai mật khẩu.", other.waitFor(31).readUTF());
        other.send(8, (byte) 2, (byte) 1, "mo cua");
        other.waitFor(8);
        await(() -> GameTable.findPlayer(other.id) != null);

        GameTable.menuCommand.action.execute();
        // Kick.. opens a second menu of the players' names; the kicked player gets an 11 with its
        // own id after a short, and the local table drops that player.
        TestSession.choose("Kick..");
        TestSession.choose(other.name);
        DataInputStream kick = other.waitFor(11);
        kick.readShort();
        assertEquals(other.id, kick.readInt());
        assertTrue(HostRunner.waitFor(() -> GameTable.findPlayer(other.id) == null));
        other.close();
    }

    @Test
    public void aWrongPasswordAtALockedTableIsRefusedWithTheBoxGoneAndTheRightOneSeats() throws Exception {
        // Here the raw client is the host: it sits at table 2 of room 2 and sets the password "mo
        // cua" on it through a 17 before the local player arrives.
        TestSession.start();
        RawClient host = RawClient.login(TestSession.newName(), "matkhau", true);
        host.send(61, (byte) 5);
        host.waitFor(61);
        host.send(8, (byte) 2, (byte) 2, "");
        host.waitFor(8);
        host.send(17, (byte) 2, (byte) 2, "mo cua");
        Player me = enterGame(CHESS_DOOR);
        // Row 2 of the room list and row 1 of the room screen reach that table; choosing it opens
        // the password box at once, before any answer from the server.
        RoomListScreen.getInstance().selectedIndex = 2;
        RoomListScreen.getInstance().centerCommand.action.execute();
        await(() -> GameCanvas.currentScreen == RoomScreen.getInstance());
        RoomScreen.getInstance().selectedIndex = 1;
        RoomScreen.getInstance().centerCommand.action.execute();
        assertSame(GameCanvas.messageDialog, GameCanvas.activeDialog);
        GameCanvas.messageDialog.panel.setText("sai");
        GameCanvas.messageDialog.rightButton.action.execute();
        // The refusal closes the password box, so no dialog stays active behind the message.
        assertTrue(HostRunner.waitFor(() -> "Sai mật khẩu.".equals(TestSession.message())));
        assertNull(GameCanvas.activeDialog);

        // OK dismisses the refusal; choosing the table again reopens the box, and the right
        // password seats the local player, while the host receives the local id after a byte.
        GameCanvas.dialog.item.action.execute();
        RoomScreen.getInstance().centerCommand.action.execute();
        GameCanvas.messageDialog.panel.setText("mo cua");
        GameCanvas.messageDialog.rightButton.action.execute();
        await(() -> GameCanvas.currentScreen == GameTable.current && GameTable.findPlayer(me.id) != null && GameTable.findPlayer(host.id) != null);
        DataInputStream arrival = host.waitFor(12);
        arrival.readByte();
        assertEquals(me.id, arrival.readInt());
        host.close();
    }

    @Test
    public void aPhomSetIsThreeOfARankOrThreeInARowOfOneSuitWithTheAceLow() {
        // ids are rank * 4 + suit
        assertTrue(Card.isSet(new int[] {8, 9, 11}, 3));
        // 8, 9, 11 are rank 2 in three suits; 20, 12, 16 are ranks 5, 3, 4 of suit 0, so a run
        // given out of order still counts.
        assertTrue(Card.isSet(new int[] {20, 12, 16}, 3));
        // 0, 4, 8, 12 are ranks 0 to 3 of suit 0, so the ace at rank 0 starts a run of four.
        assertTrue(Card.isSet(new int[] {0, 4, 8, 12}, 4));
        // A pair is too short, whatever its ranks.
        assertFalse(Card.isSet(new int[] {8, 9}, 2));
        // 12, 17, 20 are ranks 3, 4, 5, but 17 is of suit 1, so the suits differ.
        assertFalse(Card.isSet(new int[] {12, 17, 20}, 3));
        // 12, 16, 24 are ranks 3, 4, 6 of one suit: the gap breaks the run.
        assertFalse(Card.isSet(new int[] {12, 16, 24}, 3));
        // 44, 48, 0 are ranks 11, 12 and 0: the ace does not follow the highest rank.
        assertFalse(Card.isSet(new int[] {44, 48, 0}, 3));
    }

    @Test
    public void aCoTuongRoundShowsBothMovesRefusesAnIllegalOneAndEndsOnAResignWithResults() throws Exception {
        Player me = sitDown(CHESS_DOOR, 1);
        RawClient other = join(5, 1);
        // The match held before the start lets the wait tell the new round's match from any
        // earlier one.
        Object before = match();
        start(other);
        await(() -> GameTable.playing && match() != before && !GameCanvas.dialog.visible);
        // the cursor starts on the red chariot in the corner: a diagonal step is refused, a step up is sent
        press(FIRE);
        press(-1);
        press(-4);
        press(FIRE);
        // The refusal appears as the bubble in the middle of the table, not as a message popup.
        assertEquals("Nước này không đi được", bubble());
        press(-3);
        press(FIRE);
        GameTable.playCommand.action.execute();
        // playCommand sends the chosen move; the other's copy holds a short, the mover's id, the
        // from and to cells as unsigned bytes, then the other's own id.
        DataInputStream move = other.waitFor(21);
        move.readShort();
        assertEquals(me.id, move.readInt());
        assertEquals(BoardState.cellAt(3, 12), move.readByte() & 255);
        assertEquals(BoardState.cellAt(3, 11), move.readByte() & 255);
        assertEquals(other.id, move.readInt());

        // the other's chariot comes down one, once mine has arrived
        assertTrue(HostRunner.waitFor(() -> (Integer) field(match(), "phase") == 2));
        other.send(21, (byte) 1, (byte) 1, (byte) BoardState.cellAt(3, 3), (byte) BoardState.cellAt(3, 4));
        // cells is the match's live array, so the wait sees the other's piece arrive at row 4 and
        // the local one stay at row 11, holding the values 16 + 5 and 8 + 5.
        byte[] cells = ((BoardState) field(match(), "state")).cells;
        assertTrue(HostRunner.waitFor(() -> cells[BoardState.cellAt(3, 4)] == 16 + 5 && cells[BoardState.cellAt(3, 11)] == 8 + 5));
        // a tap on the lower part of a piece picks its own cell: the chariot, then the cell above it
        assertTrue(HostRunner.waitFor(() -> !(Boolean) field(match(), "moving")));
        // The drawn column 0, rows 8 and 7, go out as cellAt(3, 11) and cellAt(3, 10): tapCell
        // works in the board's coordinates on screen, not in BoardState's.
        tapCell(0, 8);
        tapCell(0, 7);
        GameTable.playCommand.action.execute();
        move = moveOf(other, 21, me.id);
        assertEquals(BoardState.cellAt(3, 11), move.readByte() & 255);
        assertEquals(BoardState.cellAt(3, 10), move.readByte() & 255);

        GameTable.menuCommand.action.execute();
        // Resigning sends the other a 27 with the resigner's id; locally the round ends lost, and
        // the results row has kind 0 and minus the stake.
        TestSession.choose("Xin thua");
        DataInputStream resign = other.waitFor(27);
        resign.readShort();
        assertEquals(me.id, resign.readInt());
        assertTrue(HostRunner.waitFor(() -> "Bạn thua".equals(TestSession.message())));
        endRound(me, 0, -GameTable.stake);
        other.close();
    }

    @Test
    public void aDrawOfferIsAnsweredYesAndTheRoundEndsDrawnOnBothSides() throws Exception {
        Player me = sitDown(CHESS_DOOR, 1);
        RawClient other = join(5, 1);
        Object before = match();
        start(other);
        await(() -> GameTable.playing && match() != before && !GameCanvas.dialog.visible);
        // The other offers a draw for this room and table with a 24.
        other.send(24, GameTable.roomId, GameTable.tableId, true);
        assertTrue(HostRunner.waitFor(() -> "Đối thủ muốn xin hòa. bạn đồng ý hòa không?".equals(TestSession.message())));
        // the options are "Không" then "OK"
        press(-4);
        press(FIRE);
        // Choosing OK sends the other a 25, and the local results show a draw: kind 2 and no gold.
        other.waitFor(25);
        assertTrue(HostRunner.waitFor(() -> "Ván hòa.".equals(TestSession.message())));
        endRound(me, 2, 0);
        other.close();
    }

    @Test
    public void aCaroRoundEndsOnFiveInARowSentAsTheWinningMove() throws Exception {
        Player me = sitDown(CARO_DOOR, 1);
        RawClient other = join(1, 1);
        start(other);
        await(() -> GameTable.playing && myTurn() && !GameCanvas.dialog.visible);
        // Each pass places a stone at 10 + i, 10, so the fifth, at 14, 10, completes the row and
        // goes out as a 22 instead of a 21; the other answers the first four directly below, in
        // row 11.
        for (int i = 0; i < 5; i++) {
            if (i > 0) {
                // the cursor stands on the other's stone below; mine go on along the row above
                press(-1);
                press(-4);
            }
            press(FIRE);
            press(FIRE);
            DataInputStream move = moveOf(other, i < 4 ? 21 : 22, me.id);
            assertEquals(10 + i, move.readByte());
            assertEquals(10, move.readByte());
            if (i < 4) {
                other.send(21, (byte) 1, (byte) 1, (byte) (10 + i), (byte) 11);
                int next = i;
                // next copies i because a lambda captures only effectively final locals; 2 in the
                // board is the other's stone, and the turn must have come back before the next
                // key.
                await(() -> ((int[][]) field(GameTable.current, "board"))[10 + next][11] == 2 && myTurn());
            }
        }
        assertTrue(HostRunner.waitFor(() -> (me.name + " đã chiến thắng").equals(TestSession.message())));
        // The winning stone is held locally as 1, and the results give kind 1 with the stake won.
        assertEquals(1, ((int[][]) field(GameTable.current, "board"))[14][10]);
        endRound(me, 1, GameTable.stake);
        other.close();
    }

    @Test
    public void aPhomRoundGoesFromTheDealThroughEachDrawAndDiscardToTheResults() throws Exception {
        Player me = sitDown(PHOM_DOOR, 1);
        RawClient other = join(7, 1);
        // The balance read before the round lets the final money be checked against the local
        // results row.
        int money = me.getMoney();
        start(other);
        PhomTable table = PhomTable.getInstance();
        // The host holds nine cards after the deal; the other's 20 has 0 as its byte after the
        // short.
        assertTrue(HostRunner.waitFor(() -> GameTable.playing && ((Vector) field(table, "hand")).size() == 9));
        DataInputStream deal = other.waitFor(20);
        deal.readShort();
        assertEquals(0, deal.readByte());
        // Each of four turns: the host draws to ten cards and discards back to nine, then the
        // other does the same; only on the fourth does the host's step pass through 2, where
        // laying nothing down moves it on to 1.
        for (int turn = 0; turn < 4; turn++) {
            assertTrue(HostRunner.waitFor(() -> step(table) == 0));
            // "Bốc": the turn's main key
            ((MenuItem) field(table, "mainItem")).action.execute();
            int next = turn == 3 ? 2 : 1;
            assertTrue(HostRunner.waitFor(() -> step(table) == next));
            assertEquals(10, ((Vector) field(table, "hand")).size());
            if (turn == 3) {
                // lays down nothing: "móm"
                GameTable.continueCommand.action.execute();
            }
            assertTrue(HostRunner.waitFor(() -> step(table) == 1));
            // playCommand discards; the other reads it as a 21 with the host's id, followed by the
            // other's own id.
            GameTable.playCommand.action.execute();
            DataInputStream discard = moveOf(other, 21, me.id);
            assertEquals(other.id, discard.readInt());
            assertTrue(HostRunner.waitFor(() -> ((Vector) field(table, "hand")).size() == 9));

            otherTurn(other);
            int shown = turn + 1;
            // After the other's turn the discards shown at its seat equal the turns played, 1
            // after the first up to 4 after the last.
            assertTrue(HostRunner.waitFor(() -> ((int[]) field(table, "discardCount"))[GameTable.findSeat(other.id)] == shown));
        }
        // both laid nothing: the fewer points left win, the other pays the stake
        assertTrue(HostRunner.waitFor(() -> "Ván đã kết thúc".equals(TestSession.message())));
        GameCanvas.dialog.item.action.execute();
        ResultsScreen lobby = ResultsScreen.getInstance();
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == lobby && lobby.results != null && lobby.results.size() == 2));
        ResultEntry first = (ResultEntry) lobby.results.elementAt(0);
        ResultEntry second = (ResultEntry) lobby.results.elementAt(1);
        // The two rows' gold sums to zero with the stake as its size, and their kinds sum to 1;
        // the local balance then moves by the local row's gold.
        assertEquals(0, first.gold + second.gold);
        assertEquals(GameTable.stake, Math.abs(first.gold));
        assertEquals(1, first.kind + second.kind);
        assertEquals(money + (first.playerId == me.id ? first.gold : second.gold), me.getMoney());
        other.close();
    }

    /** The other's turn at the Phỏm table: draw, lay down nothing on the fourth, discard the card drawn. */
    private static void otherTurn(RawClient other) throws Exception {
        // Step 0 lets the other draw with a 63; the 67 answer holds true and the drawn card, which
        // is then discarded, and a step of 2 is passed with a 65 to reach the discard step 1.
        assertEquals(0, step(other));
        other.send(63, (byte) 1, (byte) 1);
        DataInputStream drew = other.waitFor(67);
        drew.readShort();
        assertTrue(drew.readBoolean());
        byte card = drew.readByte();
        int step = step(other);
        if (step == 2) {
            other.send(65, (byte) 1, (byte) 1);
            step = step(other);
        }
        assertEquals(1, step);
        other.send(21, (byte) 1, (byte) 1, card);
    }

    /**
     * The step byte follows a short in each 68.
     */
    private static int step(RawClient other) throws Exception {
        DataInputStream step = other.waitFor(68);
        step.readShort();
        return step.readByte();
    }

    // ---- helpers ----

    /** The next move message of the type made by the player (the others' echoes skipped), after its room and table. */
    private static DataInputStream moveOf(RawClient other, int type, int id) throws Exception {
        // A message of the type naming another id is dropped, and the returned stream stands after
        // the mover's id.
        while (true) {
            DataInputStream move = other.waitFor(type);
            move.readShort();
            if (move.readInt() == id) {
                return move;
            }
        }
    }

    private static boolean myTurn() {
        return (Boolean) field(GameTable.current, "myTurn");
    }

    private static int step(PhomTable table) {
        return (Integer) field(table, "step");
    }

    /** A new player in the park goes through the game-room door of the flag to the room list. */
    private static Player enterGame(int door) throws Exception {
        Player me = TestSession.loginNewPlayer();
        // The bus must have brought the player into map 9 and left before any door is touched.
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == 9 && GameCanvas.scene.mapLoaded && !Bus.running
                && !GameCanvas.dialog.visible && GameCanvas.currentScreen == ParkScreen.getInstance()));
        // made here: the answers open them on the network thread
        RoomListScreen.getInstance();
        RoomScreen.getInstance();
        ResultsScreen.getInstance();
        // the casino's door in the park, then one of its game-room doors
        touch(10);
        // Map 10 must be loaded before the door is searched, since touch reads the tile flags of
        // the map shown.
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == 10 && GameCanvas.scene.mapLoaded));
        touch(door);
        // await rather than a plain wait, so the room list's enter() has finished before the
        // caller's commands.
        await(() -> GameCanvas.currentScreen == RoomListScreen.getInstance());
        return me;
    }

    /** Through the door to the room's first table, where the player is the host. */
    private static Player sitDown(int door, int room) throws Exception {
        Player me = enterGame(door);
        // The room is chosen by setting the list's row directly; the room screen's row is left as
        // it stands.
        RoomListScreen.getInstance().selectedIndex = room;
        RoomListScreen.getInstance().centerCommand.action.execute();
        await(() -> GameCanvas.currentScreen == RoomScreen.getInstance());
        RoomScreen.getInstance().centerCommand.action.execute();
        await(() -> GameCanvas.currentScreen == GameTable.current && GameTable.findPlayer(me.id) != null);
        return me;
    }

    /** A second player sits down at table 1 of the room, in the game of the code. */
    private static RawClient join(int game, int room) throws Exception {
        // The 61 choosing the game is answered before the 8 that sits at table 1 of the room with
        // no password; the local wait confirms the host sees the new player.
        RawClient other = RawClient.login(TestSession.newName(), "matkhau", true);
        other.send(61, (byte) game);
        other.waitFor(61);
        other.send(8, (byte) room, (byte) 1, "");
        other.waitFor(8);
        assertTrue(HostRunner.waitFor(() -> GameTable.findPlayer(other.id) != null));
        return other;
    }

    /** The other gets ready, then the host's start key. */
    private static void start(RawClient other) throws Exception {
        // A 16 with true marks the other ready at this room and table; the host's centre command
        // is awaited as well, since it is run right after.
        other.send(16, GameTable.roomId, GameTable.tableId, true);
        assertTrue(HostRunner.waitFor(() -> GameTable.findPlayer(other.id).ready && GameTable.current.centerCommand != null));
        GameTable.current.centerCommand.action.execute();
    }

    /** The host's "Cài đặt" - "Đặt tiền cược". */
    private static void setStake(int amount) throws Exception {
        // The same menu path as the password, with the amount typed as text.
        GameTable.menuCommand.action.execute();
        TestSession.choose("Cài đặt");
        TestSession.choose("Đặt tiền cược");
        GameCanvas.messageDialog.panel.setText(String.valueOf(amount));
        GameCanvas.messageDialog.rightButton.action.execute();
    }

    /** OK on the end message shows the results: the local player's row of the kind and money. */
    private static void endRound(Player me, int kind, int gold) throws Exception {
        // Only the local player's row is checked; the other row is read but left unchecked.
        GameCanvas.dialog.item.action.execute();
        ResultsScreen lobby = ResultsScreen.getInstance();
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == lobby && lobby.results != null && lobby.results.size() == 2));
        for (int i = 0; i < 2; i++) {
            ResultEntry row = (ResultEntry) lobby.results.elementAt(i);
            if (row.playerId == me.id) {
                assertEquals(kind, row.kind);
                assertEquals(gold, row.gold);
            }
        }
    }

    private static Object match() {
        return field(GameTable.current, "match");
    }

    /** The text of the bubble in the middle of the table. */
    private static String bubble() throws Exception {
        // speechBubble is static on GameTable, so the owner is null and the class is given.
        Object bubble = field(null, GameTable.class, "speechBubble");
        assertNotNull(bubble);
        String[] lines = (String[]) field(bubble, "lines");
        StringBuffer text = new StringBuffer();
        // The bubble's wrapped lines are joined with single spaces, so a wrapped refusal compares
        // equal to its one-line text.
        for (int i = 0; i < lines.length; i++) {
            text.append(i > 0 ? " " : "").append(lines[i]);
        }
        return text.toString();
    }

    /**
     * Waits for the condition, then two frames more: the message handler that made it true may
     * still be running (a screen's enter() drops the keys pressed meanwhile).
     */
    private static void await(HostRunner.Condition condition) throws InterruptedException {
        assertTrue(HostRunner.waitFor(condition));
        // The tick is read once the condition holds; two ticks later at least one whole frame has
        // run since.
        int tick = GameCanvas.tick;
        assertTrue(HostRunner.waitFor(() -> GameCanvas.tick >= tick + 2));
    }

    /** A tap near the bottom of the board's cell, where a piece standing there is drawn. */
    private static void tapCell(int col, int row) throws InterruptedException {
        Object board = match();
        // x is the cell's middle and y is 2 pixels above its bottom edge, shifted by offsetY: with
        // cellSize 20, both origins 0 and offsetY 0, cell 0, 8 is tapped at 10, 178.
        int size = (Integer) field(board, "cellSize");
        int x = (Integer) field(board, "originX") + col * size + size / 2;
        int y = (Integer) field(board, "originY") + (Integer) field(board, "offsetY") + row * size + size - 2;
        GameCanvas.instance.pointerPressed(x, y);
        GameCanvas.instance.pointerReleased(x, y);
        int tick = GameCanvas.tick;
        assertTrue(HostRunner.waitFor(() -> GameCanvas.tick >= tick + 2));
    }

    /** A key pressed and let go, then two frames, so each press is seen once. */
    private static void press(int keyCode) throws InterruptedException {
        GameCanvas.instance.keyPressed(keyCode);
        GameCanvas.instance.keyReleased(keyCode);
        int tick = GameCanvas.tick;
        assertTrue(HostRunner.waitFor(() -> GameCanvas.tick >= tick + 2));
    }


    private static Object field(Object owner, String name) {
        // getDeclaredField searches only the runtime class, so a field declared in a superclass is
        // not found and ends as an IllegalStateException.
        return field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
