/*
 * Each frame update resets the soft keys to the single "OK" command, moves the cursor and
 * publishes the row under it through the static selectedEntry. paint draws the current table
 * first, then the results panel over it in screen coordinates, then BaseScreen's own painting on
 * top. close clears the rows and the selection and re-enters the table, so the next round starts
 * with an empty results screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The results of the round just played, drawn over the table. GameTable.showResults shows it
 * when the end-of-round message is acknowledged; "OK" (CloseResultsAction) goes back to the
 * table.
 */
public final class ResultsScreen extends BaseScreen {
    /**
     * Created lazily by getInstance and then reused, so results and the cursor position live on
     * between rounds until close clears them.
     */
    private static ResultsScreen instance;
    /**
     * The ResultEntry rows of the last results message; null when none came.
     */
    public Vector results;
    /**
     * The row under the cursor.
     */
    public static ResultEntry selectedEntry;
    private MenuItem okItem;

    public static ResultsScreen getInstance() {
        if (instance == null) {
            instance = new ResultsScreen();
        }
        return instance;
    }

    public ResultsScreen() {
        this.okItem = new MenuItem("OK", new CloseResultsAction(this));
    }

    /**
     * Goes back to the table, and forgets the results so they are not shown again after the next
     * round.
     */
    public final void close() {
        this.results = null;
        selectedEntry = null;
        if (GameTable.current != null) {
            GameTable.current.enter();
        }
    }

    public final void update() {
        this.centerCommand = this.okItem;
        this.leftCommand = null;
        this.rightCommand = null;
        // With no rows, selectedEntry is cleared and the up and down key flags are left untouched.
        int count = this.results == null ? 0 : this.results.size();
        if (count == 0) {
            selectedEntry = null;
            return;
        }
        if (GameCanvas.keys[2]) {
            GameCanvas.keys[2] = false;
            // Adding count before subtracting keeps the operand non-negative, so the cursor wraps
            // upward: with count 3 and index 0 it becomes (0 + 3 - 1) % 3 = 2.
            this.selectedIndex = (this.selectedIndex + count - 1) % count;
        }
        if (GameCanvas.keys[8]) {
            GameCanvas.keys[8] = false;
            this.selectedIndex = (this.selectedIndex + 1) % count;
        }
        // The index may be left over from an earlier, longer list, so it is pulled back into range
        // before elementAt is called.
        if (this.selectedIndex >= count) {
            this.selectedIndex = 0;
        }
        selectedEntry = (ResultEntry) this.results.elementAt(this.selectedIndex);
    }

    /**
     * 0 lost, 1 won, 2 draw.
     */
    private static String kindText(byte kind) {
        switch (kind) {
            case 0:
                return "Thua";
            case 1:
                return "Thắng";
            case 2:
                return "Hòa";
            default:
                return "";
        }
    }

    public final void paint(Graphics g) {
        if (GameTable.current != null) {
            GameTable.current.paint(g);
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        int count = this.results == null ? 0 : this.results.size();
        int rowHeight = Fonts.font.getHeight() + 4;
        int width = GameCanvas.width - 20;
        // The rows plus two more (title and one spare line) plus 12 pixels of padding; with 3 rows
        // and rowHeight 16 the panel is 16 * 5 + 12 = 92 high, centred vertically.
        int height = rowHeight * (count + 2) + 12;
        int x = 10;
        int y = GameCanvas.centerY - height / 2;
        TickerPanel.drawPanel(g, x, y, width, height);
        Fonts.nameFont.drawString(g, "Kết quả", GameCanvas.centerX, y + 8, 2);
        if (count == 0) {
            Fonts.font.drawString(g, "Ván đấu đã kết thúc", GameCanvas.centerX, y + 8 + rowHeight, 2);
        }
        for (int i = 0; i < count; i++) {
            ResultEntry entry = (ResultEntry) this.results.elementAt(i);
            int rowY = y + 8 + rowHeight * (i + 1);
            if (i == this.selectedIndex) {
                TickerPanel.fillBackground(g, x + 6, rowY - 2, width - 12, rowHeight);
            }
            // Players not seated at the table have no name and show as "ID " followed by their id.
            String name = entry.name != null ? entry.name : new StringBuffer("ID ").append(entry.playerId).toString();
            Fonts.font.drawString(g, name, x + 10, rowY, 0);
            Fonts.font.drawString(g, kindText(entry.kind), x + width / 3, rowY, 0);
            StringBuffer change = new StringBuffer();
            // Only the '+' is added by hand, since append already writes the '-' of a negative
            // number: delta 0 and gold -50 give "+0đ -50$".
            if (entry.delta >= 0) {
                change.append('+');
            }
            change.append(entry.delta).append("đ ");
            if (entry.gold >= 0) {
                change.append('+');
            }
            change.append(entry.gold).append('$');
            Fonts.moneyFont.drawString(g, change.toString(), x + width - 10, rowY, 1);
        }
        // Runs last so BaseScreen's drawing lands over the results panel.
        super.paint(g);
    }
}
