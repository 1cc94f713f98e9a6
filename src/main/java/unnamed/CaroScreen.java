package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Ca rô table: two players put stones in turn on a 20x20 board, and five in a row wins. It uses
 * the same messages as the Cờ tướng table (ChessScreen): a move is sent as 21 with the cell's
 * column and row, or as 22 when it makes five, and comes back through onMove.
 */
public final class CaroScreen extends GameTable {
    public static CaroScreen instance;
    public static final int SIZE = 20;
    /**
     * 0 empty, 1 a stone of the player who moved first (X), 2 of the other (O).
     */
    private int[][] board = new int[SIZE][SIZE];
    /**
     * Id of the player who moved first. Stone 1 always belongs to this player, so each side keeps
     * its mark for the whole game.
     */
    private int firstMover;
    private boolean myTurn;
    private int cursorX;
    private int cursorY;
    /**
     * The chosen cell, not sent yet; -1 when none.
     */
    private int pendingX = -1;
    private int pendingY = -1;
    /**
     * Cell of the latest stone put on the board, outlined in green. -1 before any move in this
     * game. lastY is read only while lastX >= 0.
     */
    private int lastX = -1;
    private int lastY = -1;
    /**
     * Stays 0 until layoutBoard runs. update takes no input while it is 0, because the pointer
     * math divides by it.
     */
    private int cellSize;
    private int originX;
    private int originY;
    /**
     * The part of the board shown when it does not fit the screen: its first column and row, and
     * how many columns and rows fit.
     */
    private int scrollX;
    private int scrollY;
    private int shownColumns = SIZE;
    private int shownRows = SIZE;
    /**
     * Cells smaller than this are hard to see and to touch, so a smaller screen shows part of the
     * board and scrolls it with the cursor.
     */
    private static final int MIN_CELL = 9;

    /**
     * Starts a game: clears the board and the turn timer starts for the first mover.
     */
    public final void onGameStart(int firstId, int duration) {
        playing = true;
        leftCommand = playCommand;
        rightCommand = menuCommand;
        this.timerPlayer = firstId;
        turnTime = duration;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                this.board[x][y] = 0;
            }
        }
        this.firstMover = firstId;
        // The cursor starts near the middle, at (10, 10).
        this.cursorX = SIZE / 2;
        this.cursorY = SIZE / 2;
        this.scrollX = 0;
        this.scrollY = 0;
        // Scroll is reset first and the shown size worked out here, so showCell scrolls from the
        // top-left for this screen.
        layoutBoard();
        showCell(this.cursorX, this.cursorY);
        // Only pendingX marks "no chosen cell", so pendingY is left as it is.
        this.pendingX = -1;
        this.lastX = -1;
        // The deadline is in milliseconds. For example, duration 30 gives now + 30000.
        timerStart = System.currentTimeMillis() + duration * 1000;
        this.myTurn = firstId == GameMidlet.player.id;
        if (this.myTurn) {
            showBubble("Bạn đánh trước.", 65, -1);
            return;
        }
        showBubble("Đối thủ đánh trước.", 65, -1);
    }

    /**
     * Arrow keys move the cursor, so they are dropped after the base key handling.
     */
    public final void processKeys() {
        super.processKeys();
        if (GameCanvas.keys[2] || GameCanvas.keys[8] || GameCanvas.keys[4] || GameCanvas.keys[6]) {
            GameCanvas.resetKeys();
        }
    }

    /**
     * Sends the chosen cell: as the winning move (22) when it makes five in a row, else as a plain
     * move (21). The stone is put on the board when the move comes back.
     */
    public final void onPlay() {
        GameCanvas.resetKeys();
        if (!this.myTurn || this.pendingX < 0) {
            return;
        }
        // The turn is closed before sending, so a second press cannot send again before the move
        // comes back.
        this.myTurn = false;
        this.timerPlayer = -1;
        // The stone is put down only to test for five, then taken off again. The board keeps only
        // stones that came back through onMove.
        this.board[this.pendingX][this.pendingY] = myStone();
        boolean five = isFive(this.board, this.pendingX, this.pendingY);
        this.board[this.pendingX][this.pendingY] = 0;
        if (five) {
            ActionPacketSender.getInstance().sendWinningMove(roomId, tableId, 6, 10, 1, 0, this.pendingX, this.pendingY);
            return;
        }
        // The casts keep the value, since pendingX and pendingY are always 0..19 here.
        ActionPacketSender.getInstance().sendMove(roomId, tableId, (byte) this.pendingX, (byte) this.pendingY);
    }

    private int myStone() {
        return GameMidlet.player.id == this.firstMover ? 1 : 2;
    }

    public final void update() {
        super.update();
        if (!playing) {
            updateStartButton();
            return;
        }
        leftCommand = playCommand;
        centerCommand = null;
        rightCommand = menuCommand;
        if ((timerStart != 0L) && ((timerNow = System.currentTimeMillis()) > timerStart)) {
            timerStart = 0L;
        }
        // No input is taken off turn, or before the first layout.
        if (!this.myTurn || this.cellSize == 0) {
            return;
        }
        if (GameCanvas.keys[2]) {
            // Adding SIZE - 1 instead of subtracting 1 keeps the value non-negative, so the cursor
            // wraps: up from row 0 goes to row 19.
            this.cursorY = (this.cursorY + SIZE - 1) % SIZE;
        }
        if (GameCanvas.keys[8]) {
            this.cursorY = (this.cursorY + 1) % SIZE;
        }
        if (GameCanvas.keys[4]) {
            this.cursorX = (this.cursorX + SIZE - 1) % SIZE;
        }
        if (GameCanvas.keys[6]) {
            this.cursorX = (this.cursorX + 1) % SIZE;
        }
        boolean choose = false;
        if (GameCanvas.keys[5]) {
            GameCanvas.keys[5] = false;
            choose = true;
        }
        // The pointer is mapped to a board cell through the scroll. With cellSize 12, originX 10
        // and pointerX 45, the column is scrollX + 2.
        if (GameCanvas.pointerPressed && GameCanvas.pointerInside(this.originX, this.originY, this.cellSize * this.shownColumns, this.cellSize * this.shownRows)) {
            this.cursorX = this.scrollX + (GameCanvas.pointerX - this.originX) / this.cellSize;
            this.cursorY = this.scrollY + (GameCanvas.pointerY - this.originY) / this.cellSize;
            choose = true;
        }
        showCell(this.cursorX, this.cursorY);
        if (choose) {
            // Only an empty cell can be chosen; choosing the chosen cell again sends it.
            if (this.board[this.cursorX][this.cursorY] != 0) {
                showBubble("Ô này đã có quân", 40, -1);
            } else if (this.pendingX == this.cursorX && this.pendingY == this.cursorY) {
                onPlay();
            } else {
                this.pendingX = this.cursorX;
                this.pendingY = this.cursorY;
            }
        }
    }

    /**
     * The board fills the space between the name lines at the top and bottom, or as much of it as
     * fits at the smallest cell size.
     */
    private void layoutBoard() {
        int top = 22;
        int bottom = GameCanvas.height - 44;
        // On 240x320, (236 / 20, 254 / 20) gives 11. On 128x160, (6, 4) is raised to MIN_CELL 9,
        // so only part of the board fits.
        this.cellSize = Math.max(MIN_CELL, Math.min((GameCanvas.width - 4) / SIZE, (bottom - top) / SIZE));
        // With 9-pixel cells on 128x160, 13 columns and 10 rows are shown. Never less than 1, so
        // the scroll and touch area stay valid.
        this.shownColumns = Math.max(1, Math.min(SIZE, (GameCanvas.width - 4) / this.cellSize));
        this.shownRows = Math.max(1, Math.min(SIZE, (bottom - top) / this.cellSize));
        this.originX = (GameCanvas.width - this.cellSize * this.shownColumns) / 2;
        this.originY = top + (bottom - top - this.cellSize * this.shownRows) / 2;
        // The shown counts may have changed, so the scroll is brought back around the cursor.
        showCell(this.cursorX, this.cursorY);
    }

    /**
     * Scrolls the shown part of the board the least that brings the cell into it.
     */
    private void showCell(int x, int y) {
        if (x < this.scrollX) {
            this.scrollX = x;
        } else if (x >= this.scrollX + this.shownColumns) {
            // With 13 shown columns and x = 15, scrollX becomes 3, which shows columns 3..15.
            this.scrollX = x - this.shownColumns + 1;
        }
        if (y < this.scrollY) {
            this.scrollY = y;
        } else if (y >= this.scrollY + this.shownRows) {
            this.scrollY = y - this.shownRows + 1;
        }
    }

    public final void paint(Graphics g) {
        if (!playing) {
            GameCanvas.scene.paintMap(g);
            paintAvatars(g);
            paintInfo(g);
        } else {
            BaseScreen.drawCachedBackground(g);
            // Layout runs on every frame, so a change in screen size is picked up at once.
            layoutBoard();
            paintBoard(g);
            g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            paintNames(g);
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        super.paint(g);
    }

    private void paintBoard(Graphics g) {
        int width = this.cellSize * this.shownColumns;
        int height = this.cellSize * this.shownRows;
        g.setColor(0xE8C887);
        g.fillRect(this.originX, this.originY, width, height);
        g.setColor(0x8B6A43);
        for (int i = 0; i <= this.shownRows; i++) {
            g.drawLine(this.originX, this.originY + i * this.cellSize, this.originX + width, this.originY + i * this.cellSize);
        }
        for (int i = 0; i <= this.shownColumns; i++) {
            g.drawLine(this.originX + i * this.cellSize, this.originY, this.originX + i * this.cellSize, this.originY + height);
        }
        // One extra pixel keeps the right and bottom grid lines. The clip hides a chosen stone or
        // marker whose cell is scrolled out of view.
        g.setClip(this.originX, this.originY, width + 1, height + 1);
        for (int x = this.scrollX; x < this.scrollX + this.shownColumns; x++) {
            for (int y = this.scrollY; y < this.scrollY + this.shownRows; y++) {
                if (this.board[x][y] != 0) {
                    paintStone(g, x, y, this.board[x][y]);
                }
            }
        }
        if (this.pendingX >= 0 && this.myTurn) {
            // The chosen stone blinks until it is sent.
            if (GameCanvas.tick % 6 < 4) {
                paintStone(g, this.pendingX, this.pendingY, myStone());
            }
        }
        if (this.lastX >= 0) {
            g.setColor(0x2E7D32);
            g.drawRect(cellLeft(this.lastX) + 1, cellTop(this.lastY) + 1, this.cellSize - 2, this.cellSize - 2);
        }
        if (this.myTurn) {
            g.setColor(0x1565C0);
            g.drawRect(cellLeft(this.cursorX), cellTop(this.cursorY), this.cellSize, this.cellSize);
            g.drawRect(cellLeft(this.cursorX) + 1, cellTop(this.cursorY) + 1, this.cellSize - 2, this.cellSize - 2);
        }
        // Arrows on the edges where more of the board lies beyond.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setColor(0x6B4A23);
        int midX = this.originX + width / 2;
        int midY = this.originY + height / 2;
        if (this.scrollY > 0) {
            g.fillTriangle(midX - 4, this.originY - 2, midX + 4, this.originY - 2, midX, this.originY - 6);
        }
        if (this.scrollY + this.shownRows < SIZE) {
            g.fillTriangle(midX - 4, this.originY + height + 2, midX + 4, this.originY + height + 2, midX, this.originY + height + 6);
        }
        if (this.scrollX > 0) {
            g.fillTriangle(this.originX - 2, midY - 4, this.originX - 2, midY + 4, this.originX - 6, midY);
        }
        if (this.scrollX + this.shownColumns < SIZE) {
            g.fillTriangle(this.originX + width + 2, midY - 4, this.originX + width + 2, midY + 4, this.originX + width + 6, midY);
        }
    }

    private int cellLeft(int x) {
        return this.originX + (x - this.scrollX) * this.cellSize;
    }

    private int cellTop(int y) {
        return this.originY + (y - this.scrollY) * this.cellSize;
    }

    /**
     * X in red for the first mover, O in blue for the other.
     */
    private void paintStone(Graphics g, int x, int y, int stone) {
        int left = cellLeft(x) + 2;
        int top = cellTop(y) + 2;
        int size = this.cellSize - 4;
        if (stone == 1) {
            g.setColor(0xD32F2F);
            g.drawLine(left, top, left + size, top + size);
            g.drawLine(left + size, top, left, top + size);
            g.drawLine(left + 1, top, left + size, top + size - 1);
            g.drawLine(left + size - 1, top, left, top + size - 1);
        } else {
            g.setColor(0x1565C0);
            g.drawArc(left, top, size, size, 0, 360);
            g.drawArc(left + 1, top + 1, size - 2, size - 2, 0, 360);
        }
    }

    /**
     * Puts the stone of a move that came back (the local one too) and restarts the turn timer for
     * next, the player to move now (-1 after a winning move).
     */
    public final void onMove(int player, byte x, byte y, int next) {
        timerStart = System.currentTimeMillis() + turnTime * 1000;
        this.timerPlayer = next;
        // An off-board cell only restarts the timer and the turn.
        if (x >= 0 && x < SIZE && y >= 0 && y < SIZE) {
            // The mark comes from the player who moved, not from whose turn it was.
            this.board[x][y] = player == this.firstMover ? 1 : 2;
            this.lastX = x;
            this.lastY = y;
            if (player != GameMidlet.player.id) {
                // the cursor starts the next turn on the opponent's stone, so it is in view
                this.cursorX = x;
                this.cursorY = y;
            }
            showCell(x, y);
        }
        if (player == GameMidlet.player.id) {
            // Our own move came back, so the chosen cell is used up.
            this.pendingX = -1;
        }
        this.myTurn = next == GameMidlet.player.id;
        // A chosen cell taken meanwhile is dropped.
        if (this.pendingX >= 0 && this.board[this.pendingX][this.pendingY] != 0) {
            this.pendingX = -1;
        }
    }

    /**
     * Whether the stone at (x, y) has at least four more of its kind next to it in one line: a
     * row, a column or either diagonal.
     */
    public static boolean isFive(int[][] board, int x, int y) {
        int stone = board[x][y];
        // An empty cell never makes five.
        if (stone == 0) {
            return false;
        }
        // Each direction is walked both ways (sign -1 and +1), so a stone in the middle of a line
        // counts the stones on both sides.
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int d = 0; d < 4; d++) {
            int count = 1;
            for (int sign = -1; sign <= 1; sign += 2) {
                int cx = x + directions[d][0] * sign;
                int cy = y + directions[d][1] * sign;
                // A walk stops at the board edge or at the first cell that is not the same stone.
                while (cx >= 0 && cx < board.length && cy >= 0 && cy < board[cx].length && board[cx][cy] == stone) {
                    count++;
                    cx += directions[d][0] * sign;
                    cy += directions[d][1] * sign;
                }
            }
            // Six or more in a row also count.
            if (count >= 5) {
                return true;
            }
        }
        return false;
    }
}
