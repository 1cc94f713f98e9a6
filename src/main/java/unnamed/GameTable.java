/*
 * Runs the shared table screen behind the game tables: it keeps the seated players, stake, host
 * and round flags in static fields, so static helpers act on whichever table `enter` last made
 * `current`. `initTable` loads the seat list, then `reorderSeats` maps each seat to one of four
 * screen slots. In the lobby, `loadTableMap` fills the map's seat points and `layoutSeats` walks
 * players there. Once a round is playing or ending, `resetPositions` pins players to the fixed
 * slots instead. `update` and `updateStartButton` run each frame to refresh the raised "ready"
 * pose and the centre key, and the paint methods draw the map or cached background, names, marks
 * and bubbles.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Base for concrete tables; subclasses supply the game, while seat, ready and chat bookkeeping
 * lives here.
 */
public abstract class GameTable extends BaseScreen implements ChatListener {
    public static GameTable current;
    public static boolean playing;
    public static boolean roundEnding;
    public static boolean roundFinished;
    public static Vector players;
    public int layoutWidth;
    public int layoutHeight;
    public static byte roomId;
    public static byte tableId;
    private static int hostId;
    public static int stake;
    public static byte mySeat;
    public static long timerStart;
    public static long timerNow;
    public static int turnCount;
    public static int readyDelay;
    /**
     * Seat index to screen slot (0 top, 1 left, 2 bottom, 3 right); `reorderSeats` replaces the
     * whole array.
     */
    public static int[] seatOrder = new int[4];
    public static int turnTime = 10;
    public static int slotWidth;
    public static int slotHeight;
    /**
     * Id of the player whose countdown `paintNames` shows; -1 matches no seated player.
     */
    public int timerPlayer = -1;
    public static MenuItem menuCommand;
    private static MenuItem friendCommand;
    private static MenuItem startCommand;
    public static MenuItem continueCommand;
    public static MenuItem playCommand;
    private static MenuItem readyCommand;
    private static MenuItem messageCommand;
    private static MenuItem leaveCommand;
    public static MenuItem waitCommand;
    private static Image[] images;
    public static Point[] slots;
    public static Vector pendingItems = new Vector();
    public static Image textImage;
    public static Image starImage;
    public static int seatCount = 4;
    /**
     * Filled by the map load in `loadTableMap`; `layoutSeats` reads one point per seat, and
     * `placePlayer` reads `seatPositions` by seat index.
     */
    public static Vector slotPositions = new Vector();
    public static Vector seatPositions = new Vector();
    private static SpeechBubble speechBubble;

    /**
     * Sets `current` here, so `showWaitMenu`, `showMessages` and the other static helpers that
     * read it act on this table from now on.
     */
    public final void enter() {
        GameCanvas.closeDialogs();
        current = this;
        super.enter();
    }

    /**
     * The command items are static, so each new table rebinds them to its own actions. The "OK"
     * item is built but not kept.
     */
    public GameTable() {
        initLayout();
        menuCommand = new MenuItem("Menu", new OpenTableMenuAction(this));
        new MenuItem("OK", new CloseTableAction(this));
        messageCommand = new MenuItem("Tin nhắn", new ShowMessagesAction(this));
        friendCommand = new MenuItem("Kết bạn", new ShowInviteListAction(this));
        startCommand = new MenuItem("Bắt đầu", new TryStartAction(this));
        continueCommand = new MenuItem("Tiếp tục", new ContinueAction(this));
        playCommand = new MenuItem("Đánh", new PlayAction(this));
        readyCommand = new MenuItem("Sẵn sàng", new ReadyAction(this));
        leaveCommand = new MenuItem("Rời bàn", new LeaveAction(this));
        waitCommand = new MenuItem("Xin chờ...", new WaitAction(this));
        // Narrow screens (under 200 px) get 26x32 slots, and others get 54x72.
        if (GameCanvas.width < 200) {
            slotWidth = 26;
            slotHeight = 32;
            return;
        }
        slotWidth = 54;
        slotHeight = 72;
    }

    public void initLayout() {
        // Slot order matches the `seatOrder` values: top centre, left edge, bottom centre, right
        // edge.
        slots = new Point[]{new Point(GameCanvas.centerX, 43, 2), new Point(13, GameCanvas.centerY - 20, 0), new Point(GameCanvas.centerX, GameCanvas.height - 28, 2), new Point(GameCanvas.width - 13, GameCanvas.centerY - 20, 1)};
        centerView();
        if (playing || roundEnding) {
            resetPositions();
        }
        // The cache is dropped on every layout change. It is rebuilt only once a table is current
        // and the tile image has loaded, because the build needs both.
        BaseScreen.backgroundCache = null;
        if (current != null && BaseScreen.tileImage != null) {
            BaseScreen.buildBackgroundCache();
        }
    }

    public final void showResults() {
        // Drops queued items and puts seats back on the map before the results screen takes over.
        pendingItems.removeAllElements();
        layoutSeats();
        centerView();
        GameCanvas.currentScreen = ResultsScreen.getInstance();
    }

    public final void showPrompt(String msg) {
        // `update` sets `leftCommand` back to `menuCommand` every frame, so clearing it here lasts
        // only until the next update.
        leftCommand = null;
        GameCanvas.showMessage(msg, new RoundOverAction(this));
    }

    protected final void tryReady() {
        int id = GameMidlet.player.id;
        PlayerBase p = findPlayer(id);
        // Runs when the local player is missing or its status is not 1. The value toggles the current
        // ready flag. The stake check applies only when becoming ready, so un-readying always goes
        // through.
        if (p == null || p.status != 1) {
            if (roundEnding) {
                GameCanvas.showMessage("Bạn không thể sẵn sàng do ván còn đang chơi");
                return;
            }
            boolean ready = !((Player) players.elementAt(mySeat)).ready;
            if (ready) {
                if (GameMidlet.player.getMoney() < stake) {
                    GameCanvas.showMessage("Bạn không đủ tiền cược.");
                    return;
                }
                // 100 update ticks pass, because `update` counts this down by one per frame.
                // During that time `updateStartButton` hides the centre key, so the ready flag
                // cannot be toggled straight back.
                readyDelay = 100;
            }
            // The wait item replaces the centre key until the server answers; the right key is
            // removed.
            showWaitMenu();
            GameCanvas.showWaiting("Đang sẵn sàng");
            GameClient.getInstance().sendReady(roomId, tableId, ready);
        }
    }

    public static void showWaitMenu() {
        current.centerCommand = waitCommand;
        current.rightCommand = null;
    }

    protected void onPlay() {
    }

    /**
     * The "Tiếp tục" key (continueCommand). Only the card table shows that key and overrides this;
     * on other tables it does nothing.
     */
    protected void onContinue() {
    }

    /**
     * Host-side start check: funds first, then opponents' ready flags, and only then the start
     * request is sent.
     */
    protected static void tryStart() {
        int readyCount = 0;
        int unreadyCount = 0;
        if (playing) {
            return;
        }
        if (current instanceof PhomTable) {
            // A PhomTable needs five times the stake, for example 500 for a stake of 100. Other
            // tables need only the stake itself.
            if (GameMidlet.player.getMoney() < stake * 5) {
                GameCanvas.showMessage("Tiền của bạn phải gấp 5 lần tiền cược.");
                return;
            }
        } else if (GameMidlet.player.getMoney() < stake) {
            GameCanvas.showMessage("Bạn không đủ tiền cược.");
            return;
        }
        // Counts only opponents; the local player and empty seats (id -1) are skipped.
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (!(p.id == GameMidlet.player.id || p.id == -1)) {
                if (p.ready) {
                    readyCount++;
                } else {
                    unreadyCount++;
                }
            }
        }
        // With no opponents seated, readyCount stays 0, so a lone player can never start.
        if (readyCount == 0 || unreadyCount > 0) {
            GameCanvas.showMessage("Đối thủ chưa sẵn sàng");
            return;
        }
        // A PhomTable only swaps to the wait key, while other tables show a waiting dialog.
        if (current instanceof PhomTable) {
            showWaitMenu();
        } else {
            GameCanvas.showWaiting("Đang bắt đầu");
        }
        GameClient.getInstance().sendStart(roomId, tableId);
    }

    /**
     * Builds the table menu from the current state. Settings and kick are offered only to the host
     * outside a round, and kick also needs someone else seated. Resign appears only while playing.
     * The friend item needs at least two seated players. Messages and leave are always listed.
     */
    public final void showMenu() {
        MenuItem settingsItem = new MenuItem("Cài đặt", new SettingsAction(this));
        MenuItem kickItem = new MenuItem("Kick..", new ShowKickListAction(this));
        int seatedCount = 0;
        for (int i = 0; i < seatCount; i++) {
            if (((Player) players.elementAt(i)).id != -1) {
                seatedCount++;
            }
        }
        Vector menu = new Vector();
        if (hostId == GameMidlet.player.id && !playing) {
            menu.addElement(settingsItem);
            if (seatedCount > 1) {
                menu.addElement(kickItem);
            }
        }
        if (playing) {
            menu.addElement(new MenuItem("Xin thua", new ResignAction(this)));
        }
        if (seatedCount > 1) {
            menu.addElement(friendCommand);
        }
        menu.addElement(messageCommand);
        menu.addElement(leaveCommand);
        GameCanvas.menus.show(menu, 0);
    }

    /**
     * Clears the countdown and all three round flags, returning the table to its lobby state.
     */
    protected void resetFlags() {
        timerNow = 0;
        timerStart = 0;
        playing = false;
        roundEnding = false;
        roundFinished = false;
    }

    /**
     * Centres the camera on the map. For example, 20 columns of 16 px tiles on a 240 px screen
     * give x = 160 - 120 = 40. x and y are set as well as the targets, so the view jumps there
     * with no pan.
     */
    public static void centerView() {
        Camera.targetY = ((MapScene.mapRows * MapScene.tileSize) / 2) - (GameCanvas.height / 2);
        Camera.x = Camera.targetX = ((MapScene.mapColumns * MapScene.tileSize) / 2) - (GameCanvas.width / 2);
        Camera.y = Camera.targetY;
    }

    /**
     * Loads the map for mapIndex + 1, then refreshes positions. layoutSeats reads
     * slotPositions, so the map load must fill it before that call.
     */
    public final void loadTableMap(int mapIndex) {
        slotPositions.removeAllElements();
        seatPositions.removeAllElements();
        GameCanvas.scene.loadMap(mapIndex + 1);
        centerView();
        layoutSeats();
        placePlayer(GameMidlet.player.id);
    }

    /**
     * In the lobby the new player walks to its map seat. During a round every player is put back
     * on the fixed slots.
     */
    public final void setPlayerAt(int index, Player p) {
        players.setElementAt(p, index);
        reorderSeats();
        if (!playing && !roundEnding) {
            layoutSeats();
            placePlayer(p.id);
            return;
        }
        resetPositions();
    }

    /**
     * Does nothing when the id is not seated. Otherwise it snaps the player straight to its map
     * seat.
     */
    private static void placePlayer(int id) {
        UiComponent p = findPlayer(id);
        if (p != null) {
            Point pos = (Point) seatPositions.elementAt(findSeat(id));
            p.posX = pos.x;
            p.posY = pos.y;
        }
    }

    public void refreshView() {
        layoutSeats();
        centerView();
        BaseScreen.buildBackgroundCache();
    }

    /**
     * Lobby layout: moves every seat to its map position, including empty ones. slotPositions must
     * hold at least seatCount points, which loadTableMap's map load is expected to fill. Odd seats
     * face left so pairs face each other.
     */
    private static void layoutSeats() {
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            Point slot = (Point) slotPositions.elementAt(i);
            p.moveTo(slot.x, slot.y);
            // The host, or any ready player whose status is 0, is raised 8 px into state 2.
            if ((p.id == hostId || p.ready) && p.status == 0) {
                p.offsetY = -8;
                p.setState((byte) 2);
            }
            if (i % 2 == 0) {
                p.direction = 0;
                p.facing = 0;
            } else {
                p.facing = p.direction = PlayerBase.leftDir;
            }
        }
    }

    /**
     * Runs once per frame: ticks the ready delay, restores the menu key, moves the camera outside
     * rounds, updates each seated player and expires the shared bubble.
     */
    public void update() {
        if (readyDelay > 0) {
            readyDelay--;
        }
        leftCommand = menuCommand;
        if (!playing) {
            Camera.getInstance().update();
        }
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != -1) {
                p.update();
                // Lobby pose rule: a player is raised only while host-or-ready with status 0 or 2.
                // Any other case lowers them, and state 2 falls back to 0.
                if (!playing && !roundEnding) {
                    if ((p.id != hostId && !p.ready) || (p.status != 0 && p.status != 2)) {
                        p.offsetY = 0;
                        if (p.status == 2) {
                            p.setState((byte) 0);
                        }
                    } else {
                        p.setState((byte) 2);
                        p.offsetY = -8;
                    }
                }
            }
        }
        if (speechBubble != null && speechBubble.isExpired()) {
            speechBubble = null;
        }
    }

    /**
     * The host gets the start key and others get the ready key. `allReady` needs every seat filled
     * and every other player ready. So on a 4-seat table with one empty seat the host's label
     * never blinks.
     */
    public final void updateStartButton() {
        if (hostId == GameMidlet.player.id) {
            if (centerCommand != waitCommand) {
                centerCommand = startCommand;
                startCommand.text = "Bắt đầu";
            }
            boolean allReady = true;
            for (int i = 0; i < seatCount; i++) {
                Player p = (Player) players.elementAt(i);
                if (p.id == -1) {
                    allReady = false;
                } else if (!(p.id == GameMidlet.player.id || p.ready)) {
                    allReady = false;
                }
            }
            // Blink the start label once everyone is ready
            if (!allReady || GameCanvas.tick % 10 <= 7) {
                return;
            }
            startCommand.text = "";
            return;
        }
        centerCommand = readyCommand;
        readyCommand.text = "Sẵn sàng";
        // When the local player is ready, the key reads as "not ready" and stays hidden until
        // `readyDelay` reaches 0.
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id == GameMidlet.player.id) {
                if (!p.ready) {
                    if (GameCanvas.tick % 10 > 7) {
                        readyCommand.text = "";
                    }
                } else {
                    readyCommand.text = "Không s.sàng";
                    if (readyDelay == 0) {
                        centerCommand = readyCommand;
                    } else {
                        centerCommand = null;
                    }
                }
            }
        }
    }

    public final void onKeyPressed(int keyCode) {
        KeyHandler.getInstance().handleKey(keyCode, this);
        super.onKeyPressed(keyCode);
    }

    public void paint(Graphics g) {
        if (speechBubble != null) {
            speechBubble.paint(g);
        }
        super.paint(g);
    }

    /**
     * Always walks 4 seats regardless of `seatCount`, and puts the mark 50 px above each player.
     * `paintAvatars` uses `seatCount` and 60 px instead.
     */
    public final void paintPlayers(Graphics g) {
        for (int i = 0; i < 4; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != -1) {
                p.paint(g, p.posX, p.posY, true);
                paintMark(g, p.posX, p.posY - 50, 3, p);
            }
        }
    }

    public static void paintSpeech(Graphics g) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != -1 && p.bubble != null) {
                p.bubble.paint(g);
            }
        }
    }

    /**
     * The lobby paints the live map, plus room info when the screen is wider than 150 px. Rounds
     * draw the prebuilt background cache instead.
     */
    public final void paintTable(Graphics g) {
        if (!playing && !roundEnding) {
            GameCanvas.scene.paintMap(g);
            if (GameCanvas.width > 150) {
                paintInfo(g);
            }
            return;
        }
        BaseScreen.drawCachedBackground(g);
    }

    public final void paintAvatars(Graphics g) {
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != -1) {
                p.paint(g, p.posX, p.posY, true);
                paintMark(g, p.posX, p.posY - 60, 3, p);
            }
        }
    }

    public final void paintInfo(Graphics g) {
        // Each line is drawn at the screen centre offset by the camera position, stacked at -20,
        // -8 and +5 px.
        Fonts.infoFont.drawString(g, RoomListScreen.roomName, Camera.x + GameCanvas.centerX, (Camera.y + GameCanvas.centerY) - 20, 2);
        Fonts.infoFont.drawString(g, new StringBuffer().append("P: ").append(roomId).append(" - ").append("B: ").append(tableId).toString(), Camera.x + GameCanvas.centerX, (Camera.y + GameCanvas.centerY) - 8, 2);
        Fonts.moneyFont.drawString(g, new StringBuffer().append(stake).append("$").toString(), Camera.x + GameCanvas.centerX, Camera.y + GameCanvas.centerY + 5, 2);
        paintSpeech(g);
    }

    /**
     * Only outside a round. The host image takes precedence over the ready image, and anchor 3
     * centres the image on (x, y).
     */
    private static void paintMark(Graphics g, int x, int y, int anchor, Player p) {
        if (!playing) {
            if (p.id == hostId) {
                g.drawImage(images[1], x, y, 3);
            } else if (p.ready) {
                g.drawImage(images[0], x, y, 3);
            }
        }
    }

    public final void paintNames(Graphics g) {
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != -1) {
                String time = "";
                // Shows elapsed whole seconds as a negative count, so 3500 ms since `timerStart`
                // prints "-3". Integer division truncates. An unset `timerStart` of 0 prints
                // nothing.
                if (p.id == this.timerPlayer && timerStart != 0) {
                    time = new StringBuffer().append(time).append(-((timerNow - timerStart) / 1000)).toString();
                }
                int wname = Fonts.nameFont.stringWidth(p.name);
                // The local player's name row sits near the bottom edge, with time to its left and
                // money to its right. Every opponent is drawn in the same row at the top.
                if (GameMidlet.player.id == p.id) {
                    Fonts.timeFont.drawString(g, time, (GameCanvas.centerX - wname) - 3, GameCanvas.height - 39, 1);
                    Fonts.nameFont.drawString(g, p.name, GameCanvas.centerX, GameCanvas.height - 35, 2);
                    Fonts.moneyFont.drawString(g, p.moneyText, GameCanvas.centerX + wname + 3, GameCanvas.height - 31, 0);
                    if (p.bubble != null) {
                        p.bubble.setPosition(GameCanvas.centerX, GameCanvas.height - 35);
                        p.bubble.paint(g);
                    }
                } else {
                    Fonts.timeFont.drawString(g, time, (GameCanvas.centerX - wname) - 3, -2, 1);
                    Fonts.nameFont.drawString(g, p.name, GameCanvas.centerX, 2, 2);
                    Fonts.moneyFont.drawString(g, p.moneyText, GameCanvas.centerX + Fonts.nameFont.stringWidth(p.name) + 3, 6, 0);
                    if (p.bubble != null) {
                        p.bubble.setPosition(GameCanvas.centerX, p.bubble.height + 4);
                        p.bubble.paint(g);
                    }
                }
            }
        }
    }

    public static void showMessages() {
        ChatScreen.getInstance().show(current);
    }

    /**
     * A confirmation is asked only mid-round, when leaving counts as a loss. Otherwise the leave
     * action runs at once.
     */
    protected final void confirmExit() {
        Action action = new LeaveTableAction(this);
        if (playing && !roundEnding && !roundFinished) {
            GameCanvas.showConfirm("Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát không?", action);
        } else {
            action.execute();
        }
    }

    protected final void showBetDialog() {
        GameCanvas.messageDialog.setup("Số tiền cược", new BetAction(this), 1);
        GameCanvas.activeDialog = GameCanvas.messageDialog;
    }

    protected final void showPlayerCountMenu() {
        Vector opt = new Vector();
        // Offers the first three player-count labels, and each action receives its index 0 to 2.
        for (int i = 0; i < 3; i++) {
            opt.addElement(new MenuItem(ItemTable.playerCountLabels[i], new PlayerCountAction(this, i)));
        }
        GameCanvas.menus.show(opt, 0);
    }

    public final void showPasswordDialog() {
        GameCanvas.messageDialog.setup("Đặt mật khẩu", new PasswordAction(this), 3);
        GameCanvas.activeDialog = GameCanvas.messageDialog;
    }

    protected final void showKickList() {
        Vector list = new Vector();
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            // Lists every seated player other than the local one; `showInviteList` builds the same
            // list with invite actions.
            if (p.id != GameMidlet.player.id && p.id != -1) {
                list.addElement(new MenuItem(p.name, new KickAction(this, p)));
            }
        }
        GameCanvas.menus.show(list, 0);
    }

    protected static void showInviteList() {
        Vector list = new Vector();
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != GameMidlet.player.id && p.id != -1) {
                list.addElement(new MenuItem(p.name, new InviteSendAction(p)));
            }
        }
        GameCanvas.menus.show(list, 0);
    }

    public static void removePlayer(int id) {
        Player p = findPlayer(id);
        if (p != null) {
            // The bubble must be shown before the id is cleared, because `showBubble` finds the
            // player by id.
            showBubble(new StringBuffer().append(p.name).append(" đã thoát").toString(), 30, p.id);
            // The seat object stays in `players` and is only marked empty with id -1, so seat
            // indices never shift.
            p.id = -1;
            p.setName("");
            p.setMoney(0);
            p.ready = false;
        }
        reorderSeats();
        if (playing || roundEnding) {
            resetPositions();
        }
    }

    /**
     * The host is always treated as ready, which lets `tryStart`'s counts and the lobby pose
     * include them.
     */
    public static void setHost(int id) {
        hostId = id;
        Player p = findPlayer(id);
        if (p != null) {
            p.ready = true;
        }
    }

    public void initTable(byte room, byte table, int host, int bet, Vector newPlayers) {
        // RoomListScreen load once, and textImage acts as the loaded flag. The "toi" image is read but not
        // kept.
        if (textImage == null) {
            ResourceLoader.open("/ongame.av");
            images = new Image[2];
            images[0] = ResourceLoader.loadImage("ready");
            images[1] = ResourceLoader.loadImage("owner");
            ResourceLoader.loadImage("toi");
            textImage = ResourceLoader.loadImage("text1");
            starImage = ResourceLoader.loadImage("star");
            ResourceLoader.close();
        }
        roomId = room;
        tableId = table;
        stake = bet;
        // The previous list is emptied before the new one replaces it.
        if (players != null) {
            players.removeAllElements();
        }
        players = newPlayers;
        setHost(host);
        // The loop stops at the local player's seat and records it in `mySeat`. Seats after it are
        // left untouched here.
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            p.facing = 0;
            p.setState((byte) 2);
            p.updateStatus(p.status);
            if (p.id == GameMidlet.player.id) {
                mySeat = (byte) i;
                break;
            }
        }
        reorderSeats();
        // Only tables with more than two seats set up cards.
        if (seatCount > 2) {
            Card.init();
        }
    }

    public static void clearReady() {
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            p.ready = false;
        }
    }

    /**
     * A new stake clears every ready flag, so each player must ready again at the new amount.
     */
    public final void setStake(int bet) {
        stake = bet;
        clearReady();
    }

    public static void setReady(int id, boolean ready) {
        Player p = findPlayer(id);
        if (p != null) {
            p.ready = ready;
            // Ready players are raised 8 px in state 2, and un-ready ones are lowered back to
            // state 0.
            if (ready) {
                p.offsetY = -8;
                p.setState((byte) 2);
                return;
            }
            p.offsetY = 0;
            p.setState((byte) 0);
        }
    }

    public final void sendChat(String text) {
        // Blank or whitespace-only text is dropped. Otherwise the message is sent and shown
        // locally straight away without waiting for an echo.
        if (!text.trim().equals("")) {
            GameClient.getInstance().sendChat(roomId, tableId, text);
            showSpeech(GameMidlet.player.id, text);
        }
    }

    /**
     * `findPlayer` returns null for an unknown id, and this method reads `p1` without checking for
     * that, so callers must pass a seated id. The bubble is shown for the player's id at 50
     * duration units.
     */
    public static void showSpeech(int playerid, String text) {
        Player p1 = findPlayer(playerid);
        Player p2 = new Player();
        p2.posX = p1.posX;
        p2.posY = p1.posY;
        p2.id = p1.id;
        if (p2.id != -1) {
            if (playing && RoomScreen.tableType == 0) {
                p2.posX = GameCanvas.centerX;
                if (p2.id != GameMidlet.player.id) {
                    p2.posY = 30;
                } else {
                    p2.posY = GameCanvas.height - 40;
                }
            }
            showBubble(text, 50, p2.id);
        }
    }

    /**
     * A zero point value shows nothing. Outside a round the text rises from the seat's fixed slot.
     * During a round it starts at the player's current position.
     */
    public static void showPoints(int playerId, int point) {
        if (point != 0) {
            if (!playing) {
                int seat = findSeat(playerId);
                GameCanvas.addFlyingText(point, slots[seatOrder[seat]].x, slots[seatOrder[seat]].y, -1, null);
                return;
            }
            UiComponent p = findPlayer(playerId);
            GameCanvas.addFlyingText(point, p.posX, p.posY, -1, null);
        }
    }

    public static boolean matchesId(byte room, byte table) {
        if (roomId != room || tableId != table) {
            return false;
        }
        return true;
    }

    public void onGameStart(int firstId, int duration) {
        reorderSeats();
    }

    public void onMove(int playerId, byte x, byte y, int next) {
    }

    /**
     * Id -1 uses the one table-wide bubble, centred 20 px above the screen centre. A player id
     * uses that player's bubble, 45 px above them. An existing bubble only gets its text and
     * duration replaced.
     */
    public static void showBubble(String msg, int duration, int playerId) {
        if (playerId == -1) {
            if (speechBubble == null) {
                speechBubble = new SpeechBubble(duration, msg);
                speechBubble.setPosition(GameCanvas.centerX, GameCanvas.centerY - 20);
                return;
            }
            speechBubble.setText(duration, msg);
            return;
        }
        // Walks `players.size()` rather than `seatCount`, so every entry in the list is checked.
        for (int i = 0; i < players.size(); i++) {
            PlayerBase p = (PlayerBase) players.elementAt(i);
            if (p.id == playerId) {
                if (p.bubble == null) {
                    p.bubble = new SpeechBubble(duration, msg);
                    p.bubble.setPosition(p.posX, p.posY - 45);
                } else {
                    p.bubble.setText(duration, msg);
                }
            }
        }
    }

    // Maps each seat to a screen slot so the local player always sits at the bottom (slot 2)
    private static void reorderSeats() {
        // `other` ends as the last occupied seat that is not the local player, which is used only
        // in the two-player case.
        int total = 0;
        int other = 0;
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != -1) {
                total++;
                if (p.id != GameMidlet.player.id) {
                    other = i;
                }
            }
        }
        int[] order = new int[seatCount];
        int next = 2;
        // With exactly two players, the opponent faces the local player from the top slot rather
        // than sitting beside them.
        if (total == 2) {
            order[mySeat] = 2;
            order[other] = 0;
        } else {
            // Goes round from `mySeat` and assigns slots 2, 3, 0, 1 in turn. With 4 seats and
            // `mySeat` 1: seat 1 gets 2, seat 2 gets 3, seat 3 gets 0, seat 0 gets 1, so the
            // result is [1, 2, 3, 0].
            for (int j = mySeat; j < mySeat + seatCount; j++) {
                int seat = j;
                if (j > seatCount - 1) {
                    seat -= seatCount;
                }
                order[seat] = next;
                next++;
                if (next >= seatCount) {
                    next = 0;
                }
            }
        }
        seatOrder = order;
    }

    public static Player findPlayer(int id) {
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no seat holds the id. `placePlayer` only calls it after `findPlayer` has
     * found the player.
     */
    public static int findSeat(int id) {
        for (int i = 0; i < seatCount; i++) {
            if (((Player) players.elementAt(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Round layout: puts the camera at the origin and snaps each seated player onto its fixed
     * slot, with `targetX` and `targetY` matched so nobody walks. Slots 2 and 3 face `leftDir`,
     * and slots 0 and 1 face direction 0.
     */
    public static void resetPositions() {
        Camera.targetX = 0;
        Camera.x = 0;
        Camera.targetY = 0;
        Camera.y = 0;
        for (int i = 0; i < seatCount; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != -1) {
                p.offsetY = 0;
                p.setState((byte) 0);
                p.updateStatus(p.status);
                p.targetX = p.posX = slots[seatOrder[i]].x;
                p.targetY = p.posY = slots[seatOrder[i]].y;
                if (seatOrder[i] == 2 || seatOrder[i] == 3) {
                    p.facing = p.direction = PlayerBase.leftDir;
                } else {
                    p.direction = 0;
                    p.facing = 0;
                }
            }
        }
    }
}
