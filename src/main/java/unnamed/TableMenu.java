/*
 * The singleton menu for picking a place by keys or taps, with soft keys for entering, settings
 * and quitting. start resets the choice to the first place and shows the screen; each time it is
 * shown, refresh puts the three soft keys back and pulls an out-of-range choice back to 1. Rows 1
 * to the end of RoomNames.names are the choices, and row 0 is only the title.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The menu of places to go (RoomNames): the four park areas and the game rooms.
 */
public final class TableMenu extends BaseScreen {
    private static TableMenu instance;
    /**
     * The chosen place, 1 to 5 (0 is the title row and enters nothing).
     */
    public int selected = 1;
    private MenuItem enterItem;
    private MenuItem settingsItem;
    private MenuItem quitItem;

    public static TableMenu getInstance() {
        if (instance == null) {
            instance = new TableMenu();
        }
        return instance;
    }

    public TableMenu() {
        this.enterItem = new MenuItem("Vào", new EnterRoomAction(this));
        this.settingsItem = new MenuItem("Cài đặt", new ShowSettingsAction(this));
        this.quitItem = new MenuItem("Thoát", new QuitAction(this));
    }

    /**
     * Shows the menu with the first place chosen.
     */
    public final void start() {
        this.selected = 1;
        enter();
    }

    /**
     * Puts the soft keys back and keeps the choice within the places.
     */
    public final void refresh() {
        this.leftCommand = this.settingsItem;
        this.centerCommand = this.enterItem;
        this.rightCommand = this.quitItem;
        // A choice left over from a shorter name list falls back to place 1.
        if (this.selected < 1 || this.selected >= RoomNames.names.length) {
            this.selected = 1;
        }
    }

    public final void enter() {
        // refresh runs after super.enter, so the soft keys and range check apply every time the
        // menu is shown.
        super.enter();
        refresh();
    }

    /**
     * Rows start at y 40 and are barHeight + 4 apart, so row 1 lies at 40 + barHeight + 4.
     */
    private int rowY(int index) {
        return 40 + index * (barHeight + 4);
    }

    public final void update() {
        // With six names, last is 5, and moving back from 1 wraps to 5.
        int last = RoomNames.names.length - 1;
        if (GameCanvas.keys[2]) {
            GameCanvas.keys[2] = false;
            this.selected = this.selected <= 1 ? last : this.selected - 1;
        }
        if (GameCanvas.keys[8]) {
            GameCanvas.keys[8] = false;
            // Moving forward from the last place wraps to 1, so the choice stays within 1..last.
            this.selected = this.selected >= last ? 1 : this.selected + 1;
        }
        if (GameCanvas.pointerPressed) {
            // Row 0 is never hit-tested, so the title row can't be chosen.
            for (int i = 1; i <= last; i++) {
                if (GameCanvas.pointerInside(20, rowY(i), GameCanvas.width - 40, barHeight)) {
                    // Tapping the chosen place again enters it.
                    if (this.selected == i) {
                        // The action runs before selected is set to i; the choice was already i,
                        // so nothing changes.
                        this.enterItem.action.execute();
                    }
                    this.selected = i;
                }
            }
        }
    }

    public final void paint(Graphics g) {
        BaseScreen.drawCachedBackground(g);
        Fonts.nameFont.drawString(g, RoomNames.names[0], GameCanvas.centerX, 12, 2);
        for (int i = 1; i < RoomNames.names.length; i++) {
            if (i == this.selected) {
                // The highlight is filled before the text so the name stays readable on top of it.
                TickerPanel.fillBackground(g, 20, rowY(i), GameCanvas.width - 40, barHeight);
            }
            Fonts.font.drawString(g, RoomNames.names[i], GameCanvas.centerX, rowY(i) + 3, 2);
        }
        // The inherited paint runs last, so whatever it draws lies over the rows.
        super.paint(g);
    }
}
