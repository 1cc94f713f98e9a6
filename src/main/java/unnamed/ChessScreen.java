package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Single board-game table. It keeps a 20x20 board and a shared static match.
 */
public final class ChessScreen extends GameTable {
    private static ChessScreen instance;
    /**
     * -1 marks an empty cell.
     */
    private int[][] board = new int[20][20];
    /**
     * Lowered once per update; the event lines are drawn while it is positive.
     */
    private int countdown;
    /**
     * Static, so it outlives this screen between games; each game start replaces it.
     */
    private static BoardView match;
    private static String pendingText = null;

    /**
     * Lazily creates the one instance and returns it.
     */
    public static ChessScreen getInstance() {
        if (instance == null) {
            instance = new ChessScreen();
            return instance;
        }
        return instance;
    }

    public final void initLayout() {
        super.initLayout();
        // A match exists only after a game has started at least once.
        if (match != null) {
            // A new layout sends the match back to phase 0 to be set up again.
            match.phase = 0;
            match.initialized = false;
            match.update();
        }
    }

    /**
     * Starts a game: it marks every cell empty (-1), sets the turn deadline to duration seconds
     * from now, and creates a new match. turnTime keeps the duration for the restarts in onMove.
     */
    public final void onGameStart(int firstId, int duration) {
        playing = true;
        leftCommand = playCommand;
        rightCommand = menuCommand;
        this.timerPlayer = firstId;
        turnTime = duration;
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                this.board[x][y] = -1;
            }
        }
        // The deadline is in milliseconds. For example, duration 30 gives now + 30000.
        timerStart = System.currentTimeMillis() + duration * 1000;
        match = new BoardView();
        if (firstId == GameMidlet.player.id) {
            showBubble("Bạn đánh trước.", 65, -1);
            return;
        }
        // The static flag is set only when the opponent moves first and is never cleared here.
        BoardView.flipped = true;
        showBubble("Đối thủ đánh trước.", 65, -1);
    }

    /**
     * Arrow or direction keys are dropped after the base key handling, so they never reach the table
     * screen.
     */
    public final void processKeys() {
        super.processKeys();
        if (GameCanvas.keys[2] || GameCanvas.keys[8] || GameCanvas.keys[4] || GameCanvas.keys[6]) {
            GameCanvas.resetKeys();
        }
    }

    /**
     * Sends the pending move, as a winning move if it ends the game or as a plain move otherwise.
     * Without a pending move the key does nothing.
     */
    public final void onPlay() {
        GameCanvas.resetKeys();
        // There is no match before the first game start.
        if (match != null && match.pendingMove != null) {
            this.timerPlayer = -1;
            // The pending move is sent as a winning move when checkGameOver reports the game over.
            if (match.checkGameOver()) {
                ActionPacketSender.getInstance().sendWinningMove(roomId, tableId, 6, 10, 1, 0,
                        match.pendingMove[0], match.pendingMove[1]);
                // After a winning move the pending move is kept and not cleared.
                return;
            }
            ActionPacketSender.getInstance().sendMove(roomId, tableId,
                    match.pendingMove[0], match.pendingMove[1]);
            match.pendingMove = null;
        }
    }

    /**
     * Counts down the event overlay timer, then refreshes the commands every tick while a game
     * runs.
     */
    public final void update() {
        if (this.countdown > 0) {
            this.countdown -= 1;
        }
        super.update();
        if (!playing) {
            updateStartButton();
            return;
        }
        leftCommand = playCommand;
        centerCommand = null;
        rightCommand = menuCommand;
        // Once the deadline passes, timerStart is cleared so it is not checked again.
        if ((timerStart != 0L) && ((timerNow = System.currentTimeMillis()) > timerStart)) {
            timerStart = 0L;
        }
        if (match != null) {
            match.handleInput();
        }
    }

    public final void paint(Graphics g) {
        if (!playing) {
            GameCanvas.scene.paintMap(g);
            paintAvatars(g);
            g.translate(0, 0);
            paintInfo(g);
        } else {
            BaseScreen.drawCachedBackground(g);
            if (match != null) {
                match.paint(g);
            }
            g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            paintNames(g);
        }
        // Resets translation and clip so the overlay and base painting start at the screen origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        if (this.countdown > 0) {
            // Lines are drawn upward from 65 pixels above the screen bottom, one bar height apart.
            int y = GameCanvas.height - 65;
            // Draws the newest event at the bottom and older ones above it.
            for (int i = pendingItems.size() - 1; i >= 0; i--) {
                Fonts.defaultFont.drawString(g, (String) pendingItems.elementAt(i), 10, y, 0);
                y -= BaseScreen.barHeight;
            }
        }
        super.paint(g);
    }

    /**
     * Records an incoming move and restarts the turn timer. The next argument is the player whose
     * turn is next.
     */
    public final void onMove(int player, byte x, byte y, int next) {
        // Every move, our own echo too, restarts the deadline for the player to move next.
        timerStart = System.currentTimeMillis() + turnTime * 1000;
        this.timerPlayer = next;
        // Your own echoed move only sets the flag; opponent moves are played on the board.
        if (player == GameMidlet.player.id) {
            BoardView.animating = true;
        } else {
            match.performMove(x, y);

        }
    }
}
