package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Tabbed bag screen, drawn over the screen it was opened from (shop, bag, food stall, fishing,
 * farm). A tab shows either a grid of MenuItem cells, with the info lines the selected cell writes
 * in its activate(), or one whole page item. The centre key runs the selected cell, the left key
 * the cell's tab action (setTabActions), the right key closes. The clothes shop also uses it to
 * pick a colour variant of an item, worn by a preview player (show(Vector, Player)).
 */
public final class BagPanel extends BaseScreen {
    /**
     * Only one bag exists; every screen shares it through getInstance().
     */
    private static BagPanel instance;
    /**
     * True while the bag is shown; the cells write the info lines only then.
     */
    public static boolean open;
    /**
     * Selected cell of the current tab.
     */
    public static int selectedIndex;
    public static int currentTab;
    /**
     * Variant picker: the Items to choose from and the chosen one; -1 when no picker is shown.
     */
    public static Vector list;
    /**
     * Stays -1 while no variant picker is shown; update() reads -1 as leaving the picker.
     */
    public static int selected = -1;
    /**
     * Player drawn wearing the chosen variant.
     */
    private static Player player;
    /**
     * The screen the bag works for: the screen it was opened over, or the clothes shop when the
     * shop opens it to sell to the player himself.
     */
    public static BaseScreen owner;
    /**
     * The screen the bag was opened over; closing the bag goes back to it.
     */
    private BaseScreen previous;
    /**
     * Set by a screen that takes the next back press for itself; BackAction then only clears it.
     */
    public static boolean suppressed;
    /**
     * Runs when the bag closes.
     */
    public static Action closeAction;
    /**
     * Cells of each tab; a null entry shows pages.elementAt(tab) as one page.
     */
    public Vector[] tabs;
    private Vector pages;
    private String[] titles;
    /**
     * Left soft key of each cell, per tab; entries may be null.
     */
    private Vector[] tabActions;
    /**
     * Set while the bag shows a player's own things (ParkScreen.showPlayerDetail); reset() clears
     * it.
     */
    public boolean ownerView;
    private static Vector lines = new Vector();
    private MenuItem closeButton;
    /**
     * First grid row shown.
     */
    private int scrollRow;
    private boolean showingVariants;
    /**
     * The local player's money when the info lines were written; they show it.
     */
    private int linesMoney;

    /**
     * Side of a square grid cell in pixels; LINES is how many info lines fit under the grid.
     */
    private static final int CELL = 25;
    private static final int LINES = 4;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    public static BagPanel getInstance() {
        if (instance == null) {
            instance = new BagPanel();
        }
        return instance;
    }

    public BagPanel() {
        closeButton = new MenuItem("Đóng", new BackAction(this));
        // closeAction is static, so each new BagPanel replaces it.
        closeAction = new ResetAction(this);
    }

    /**
     * Shows the bag over the current screen.
     */
    public final void show() {
        enter();
    }

    /**
     * Becomes the screen shown, over the screen shown until now; the tabs may be set before or
     * after.
     */
    public final void enter() {
        // owner and previous are only taken from another screen. Entering again while the bag is
        // shown would otherwise make previous the bag itself, and update() and paint() would call
        // themselves without end.
        if (GameCanvas.currentScreen != this) {
            owner = GameCanvas.currentScreen;
            previous = GameCanvas.currentScreen;
            super.enter();
        }
        open = true;
        rightCommand = closeButton;
        // layout() reads titles[0], so it waits until tabs have been set.
        if (titles != null) {
            layout();
            select();
        }
    }

    /**
     * Sets the tabs. A null list makes its tab show pages.elementAt(tab) as one page.
     */
    public final void setTabs(String[] titles, Vector[] lists, Vector pages) {
        this.titles = titles;
        this.tabs = lists;
        this.pages = pages;
        // Tabs rebuilt while they are shown (after a change in them) keep the tab and the cell.
        if (GameCanvas.currentScreen != this || this.tabActions == null || this.tabActions.length != titles.length) {
            currentTab = 0;
            selectedIndex = 0;
            scrollRow = 0;
        }
        // Made new each time, so the tab actions have to be set again after every setTabs. titles
        // must not be null.
        this.tabActions = new Vector[titles.length];
        layout();
        refresh();
    }

    public final void setTabActions(Vector actions, int tab) {
        // setTabs must come first, and tab must be below the number of titles.
        tabActions[tab] = actions;
        if (tab == currentTab) {
            select();
        }
    }

    /**
     * Reads the current tab again after its cells changed.
     */
    public final void refresh() {
        if (titles == null) {
            return;
        }
        int count = cellCount();
        // With 5 cells and the cell 7 selected, the selection moves to 4; an empty tab gives 0.
        if (selectedIndex >= count) {
            selectedIndex = count > 0 ? count - 1 : 0;
        }
        select();
    }

    /**
     * Empties the bag; when the bag is the screen shown, the screen it was opened over comes back.
     */
    public final void reset() {
        titles = null;
        tabs = null;
        pages = null;
        tabActions = null;
        list = null;
        selected = -1;
        player = null;
        showingVariants = false;
        currentTab = 0;
        selectedIndex = 0;
        scrollRow = 0;
        ownerView = false;
        clear();
        leftCommand = null;
        centerCommand = null;
        // Goes back to the park screen when there is no earlier screen. The keys are cleared so
        // the press that closed the bag does not reach the screen below.
        if (GameCanvas.currentScreen == this) {
            open = false;
            GameCanvas.resetKeys();
            GameCanvas.currentScreen = previous != null ? previous : ParkScreen.getInstance();
        }
    }

    /**
     * Opens the variant picker on the list of Items, with the preview player wearing the chosen
     * one.
     */
    public static void show(Vector items, Player preview) {
        list = items;
        setPlayer(preview);
        // An empty or null list leaves selected at 0 and shows no variant.
        selected = 0;
        getInstance().showingVariants = true;
        getInstance().chooseVariant(0);
    }

    public static void setPlayer(Player preview) {
        player = preview;
    }

    public static void clear() {
        lines.removeAllElements();
    }

    public static void addLine(String line) {
        lines.addElement(line);
    }

    /**
     * Tapping the selected cell again runs the centre key.
     */
    public final void selectRow(int index) {
        if (index == selectedIndex && centerCommand != null && centerCommand.action != null) {
            centerCommand.action.execute();
            return;
        }
        selectedIndex = index;
        select();
    }

    private void layout() {
        // The panel is at most 176 by 230, with a 5 px margin each side: 240 px wide gives 176,
        // 128 px wide gives 118.
        panelWidth = GameCanvas.width - 10 < 176 ? GameCanvas.width - 10 : 176;
        panelHeight = GameCanvas.height - barHeight - 14 < 230 ? GameCanvas.height - barHeight - 14 : 230;
        panelX = GameCanvas.centerX - panelWidth / 2;
        panelY = GameCanvas.centerY - panelHeight / 2;
        TickerPanel.getInstance().reset(titles[0], panelWidth, panelHeight, titles.length);
        TickerPanel.getInstance().setText(titles[currentTab], currentTab);
    }

    private int columns() {
        // 176 px wide gives (176 - 12) / 25 = 6 columns.
        return (panelWidth - 12) / CELL;
    }

    private int gridRows() {
        // Room is left for the tab strip, the 4 info lines and the margins. A 230 px panel with 14
        // px lines gives (230 - 27 - 56 - 4) / 25 = 5 rows, and never fewer than 1.
        int rows = (panelHeight - 27 - lineHeight() * LINES - 4) / CELL;
        return rows > 0 ? rows : 1;
    }

    private static int lineHeight() {
        return Fonts.small.getHeight();
    }

    private int cellCount() {
        if (tabs == null || tabs[currentTab] == null) {
            return 0;
        }
        return tabs[currentTab].size();
    }

    /**
     * The selected cell, or the page of a page tab; null on an empty tab.
     */
    private MenuItem currentItem() {
        if (tabs[currentTab] == null) {
            return pages != null && currentTab < pages.size() ? (MenuItem) pages.elementAt(currentTab) : null;
        }
        if (selectedIndex < tabs[currentTab].size()) {
            return (MenuItem) tabs[currentTab].elementAt(selectedIndex);
        }
        return null;
    }

    /**
     * Puts the soft keys on the selected cell and lets it write the info lines.
     */
    private void select() {
        clear();
        MenuItem item = currentItem();
        centerCommand = item;
        leftCommand = null;
        if (tabActions != null && tabActions[currentTab] != null && selectedIndex < tabActions[currentTab].size()) {
            leftCommand = (MenuItem) tabActions[currentTab].elementAt(selectedIndex);
        }
        // The grid scrolls just enough to keep the selected row in view: with 6 columns and 5
        // rows, cell 35 is row 5, so scrollRow becomes 1.
        int row = selectedIndex / columns();
        if (row < scrollRow) {
            scrollRow = row;
        } else if (row >= scrollRow + gridRows()) {
            scrollRow = row - gridRows() + 1;
        }
        if (item != null) {
            item.activate();
        }
        // Noted after the cell has written its lines, so update() can tell when the money shown is
        // out of date.
        linesMoney = GameMidlet.player.getMoney();
    }

    private void changeTab(int direction) {
        currentTab += direction;
        if (currentTab < 0) {
            // Tabs wrap at both ends.
            currentTab = titles.length - 1;
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        selectedIndex = 0;
        scrollRow = 0;
        TickerPanel.getInstance().setText(titles[currentTab], currentTab);
        select();
    }

    /**
     * Dresses the preview player in the chosen variant and writes its info lines.
     */
    private void chooseVariant(int index) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Indexes wrap at both ends of the list.
        if (index < 0) {
            index = list.size() - 1;
        }
        if (index >= list.size()) {
            index = 0;
        }
        selected = index;
        Item item = (Item) list.elementAt(index);
        if (player != null) {
            // Takes the place of an owned item of the same type, so the preview wears only one of
            // the kind.
            AvatarSlot slot = ItemRegistry.findOwned(item.type, player.slots);
            if (slot != null) {
                slot.itemId = item.itemId;
            } else {
                player.addItem(new AvatarSlot(item.itemId));
            }
            player.refresh();
        }
        clear();
        addLine(item.name);
        addLine(GameCanvas.formatPrice(item.prices[0], item.prices[1]));
        addLine(ItemTable.levelLabels[0] + item.requiredLevel);
    }

    public final void update() {
        // The screen underneath keeps updating while the bag is drawn over it.
        if (previous != null) {
            previous.update();
        }
        if (titles == null) {
            return;
        }
        // The back key has left the variant picker, or a purchase has changed the money the
        // lines show: the cell writes its lines again.
        if (showingVariants && selected == -1 || !showingVariants && linesMoney != GameMidlet.player.getMoney()) {
            showingVariants = false;
            select();
        }
        if (showingVariants) {
            // Left and up pick the variant before, right and down the one after.
            if (GameCanvas.keys[4] || GameCanvas.keys[2]) {
                GameCanvas.keys[4] = false;
                GameCanvas.keys[2] = false;
                chooseVariant(selected - 1);
            } else if (GameCanvas.keys[6] || GameCanvas.keys[8]) {
                GameCanvas.keys[6] = false;
                GameCanvas.keys[8] = false;
                chooseVariant(selected + 1);
            }
        } else {
            int columns = columns();
            int count = cellCount();
            // On a page tab, or at the left or right edge of a row, left and right change the tab.
            if (GameCanvas.keys[4]) {
                GameCanvas.keys[4] = false;
                // With 6 columns, cells 0, 6 and 12 sit at the left edge, so left there changes
                // the tab.
                if (count == 0 || selectedIndex % columns == 0) {
                    changeTab(-1);
                } else {
                    selectRow(selectedIndex - 1);
                }
            } else if (GameCanvas.keys[6]) {
                GameCanvas.keys[6] = false;
                // The last cell also counts as the right edge, even when its row is not full.
                if (count == 0 || selectedIndex % columns == columns - 1 || selectedIndex == count - 1) {
                    changeTab(1);
                } else {
                    selectRow(selectedIndex + 1);
                }
            } else if (GameCanvas.keys[2]) {
                GameCanvas.keys[2] = false;
                if (selectedIndex - columns >= 0) {
                    selectRow(selectedIndex - columns);
                }
            } else if (GameCanvas.keys[8]) {
                GameCanvas.keys[8] = false;
                // Down moves only to a cell directly below: with 6 columns and 8 cells, cell 3
                // stays put.
                if (selectedIndex + columns < count) {
                    selectRow(selectedIndex + columns);
                }
            }
        }
        if (GameCanvas.pointerPressed) {
            onTap();
        }
    }

    /**
     * A tap on the left or right half of the tab strip changes the tab; a tap on a cell selects it,
     * and a second tap runs it.
     */
    private void onTap() {
        // The top 18 px of the panel are the tab strip; its left half goes back a tab, its right
        // half forward.
        if (GameCanvas.pointerInside(panelX, panelY, panelWidth, 18)) {
            GameCanvas.pointerPressed = false;
            changeTab(GameCanvas.pointerX < GameCanvas.centerX ? -1 : 1);
            return;
        }
        // The same grid origin paint uses, so taps land on the cells drawn.
        int gridX = panelX + 6;
        int gridY = panelY + 21;
        int columns = columns();
        if (!GameCanvas.pointerInside(gridX, gridY, columns * CELL, gridRows() * CELL)) {
            return;
        }
        // A tap 30 px right of and 55 px below the grid origin, with 6 columns, gives cell 2 * 6 +
        // 1 = 13 before the scroll is added.
        int index = (GameCanvas.pointerY - gridY) / CELL * columns + (GameCanvas.pointerX - gridX) / CELL;
        if (showingVariants) {
            // Variants are drawn unscrolled, so scrollRow is not added for them.
            if (index < list.size()) {
                // The tap is only used up when it hits a cell, so other taps stay for the rest of
                // the frame.
                GameCanvas.pointerPressed = false;
                chooseVariant(index);
            }
            return;
        }
        index += scrollRow * columns;
        if (index < cellCount()) {
            GameCanvas.pointerPressed = false;
            selectRow(index);
        }
    }

    public final void paint(Graphics g) {
        // The screen the bag was opened over is drawn first, under the panel.
        if (previous != null) {
            previous.paint(g);
        } else {
            drawCachedBackground(g);
        }
        if (titles != null) {
            TickerPanel.getInstance().paint(g);
            int x = panelX + 6;
            int y = panelY + 21;
            int width = panelWidth - 12;
            int gridHeight = gridRows() * CELL;
            if (showingVariants) {
                paintVariants(g, x, y, gridHeight);
            } else if (tabs[currentTab] == null) {
                MenuItem page = currentItem();
                if (page != null) {
                    g.translate(x, y);
                    // A page fills the whole panel below the tab strip, with no info lines.
                    g.setClip(0, 0, width, panelHeight - 27);
                    page.draw(g, 0, 0);
                    g.translate(-x, -y);
                }
            } else {
                paintCells(g, x, y, gridHeight);
            }
            if (showingVariants || tabs[currentTab] != null) {
                paintLines(g, x, y + gridHeight + 2, width);
            }
        }
        super.paint(g);
    }

    private void paintCells(Graphics g, int x, int y, int height) {
        g.setClip(x, y, columns() * CELL, height);
        Vector cells = tabs[currentTab];
        int columns = columns();
        int first = scrollRow * columns;
        int end = first + gridRows() * columns;
        for (int i = first; i < end && i < cells.size(); ++i) {
            int cellX = x + i % columns * CELL;
            int cellY = y + (i / columns - scrollRow) * CELL;
            if (i == selectedIndex) {
                TickerPanel.fillBackground(g, cellX, cellY, CELL, CELL);
            }
            ((MenuItem) cells.elementAt(i)).draw(g, cellX, cellY);
        }
        // The clip is put back to the whole screen for what is drawn after the grid.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    private void paintVariants(Graphics g, int x, int y, int height) {
        g.setClip(x, y, columns() * CELL, height);
        int columns = columns();
        for (int i = 0; i < list.size() && i / columns < gridRows(); ++i) {
            int cellX = x + i % columns * CELL;
            int cellY = y + i / columns * CELL;
            if (i == selected) {
                TickerPanel.fillBackground(g, cellX, cellY, CELL, CELL);
            }
            ((Item) list.elementAt(i)).draw(g, cellX + 5, cellY + 5, 0);
        }
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        if (player != null) {
            // The preview stands at the right of the info lines, feet on the bottom of the panel.
            player.paint(g, panelX + panelWidth - 24, panelY + panelHeight - 8, false);
        }
    }

    private void paintLines(Graphics g, int x, int y, int width) {
        g.setColor(TickerPanel.palette[3]);
        g.fillRect(x, y, width, 1);
        // Lines past the fourth are kept but not drawn.
        for (int i = 0; i < lines.size() && i < LINES; ++i) {
            Fonts.small.drawString(g, (String) lines.elementAt(i), x + 2, y + 2 + i * lineHeight(), 0);
        }
    }
}
