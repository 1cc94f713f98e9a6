/*
 * Lists the rooms of the game area over the park map, grouped under header rows. setRooms sorts
 * the incoming entries by group, inserts a header entry (roomNo -1) before each new group and
 * keeps rooms ordered by number within a group. layoutList configures the shared
 * GameCanvas.listLayout for scrolling, and paint draws only the rows in the visible range.
 * Choosing a room row sends a join request, while enter, slideIn and slideOut set the soft keys
 * and the horizontal slide offset that update eases back to zero.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class RoomListScreen extends BaseScreen {
    public static RoomListScreen instance;
    private static Image roomImage;
    public static FrameImage roomIcons;
    /**
     * Built by setRooms and holding header entries as well as rooms, so indexes into it are
     * display rows.
     */
    private Vector rooms;
    /**
     * Shown in the ticker as "Phòng " plus this name.
     */
    public static String roomName = null;
    /**
     * Horizontal offset applied to everything paint draws; update brings it back to 0.
     */
    private int scrollX;
    private int listHeight;
    private MenuItem closeItem;
    private MenuItem chooseItem;
    private MenuItem menuItem;

    static {
        // Runs once when the class is loaded; the pack is closed straight away because
        // ResourceLoader keeps only one pack open at a time.
        ResourceLoader.open("/ongame.av");
        roomImage = ResourceLoader.loadImage("room");
        // The status image is cut into 16x16 frames, of which paint uses frames 0 to 2.
        roomIcons = new FrameImage(ResourceLoader.loadImage("stat"), 16, 16);
        ResourceLoader.close();
    }

    public static RoomListScreen getInstance() {
        if (instance == null) {
            instance = new RoomListScreen();
        }
        return instance;
    }

    public final void slideOut() {
        // The screen starts one full width to the left and slides into place as update halves the
        // offset.
        this.scrollX = -GameCanvas.width;
    }

    public final void slideIn() {
        // The screen starts two widths to the right and slides into place the same way.
        this.scrollX = GameCanvas.width << 1;
    }

    public final void enter() {
        super.enter();
        // Row 0 is the header of the first group, so the cursor starts on the first room.
        this.selectedIndex = 1;
        this.centerCommand = this.chooseItem;
        this.leftCommand = this.menuItem;
        this.rightCommand = this.closeItem;
        TickerPanel.getInstance().reset(new StringBuffer("Phòng  ").append(roomName).toString(), GameCanvas.width - 40, GameCanvas.height - 40, 1);
        this.layoutList();
    }

    public RoomListScreen() {
        super();
        this.menuItem = new MenuItem("Menu", new OpenOtherFunctionsAction(this));
        this.chooseItem = new MenuItem("Chọn", new ChooseRoomAction(this));
        this.closeItem = new MenuItem("Đóng", new CloseRoomsAction(this));
        this.centerCommand = this.chooseItem;
        this.layoutList();
    }

    public final void layoutList() {
        // Room left below the 25-pixel top and the title bar, minus 28 for the bottom, plus 10 on
        // screens narrower than 150: height 208, bar 20, width 176 give 208 - 25 - 28 - 20 = 135.
        this.listHeight = GameCanvas.height - 25 - 28 - BaseScreen.barHeight + (GameCanvas.width < 150 ? 10 : 0);
        // listLayout is shared by the screens, so it is only reconfigured while this screen is the
        // one shown.
        if (GameCanvas.currentScreen == this) {
            GameCanvas.listLayout.setup(25, 25 + BaseScreen.barHeight, GameCanvas.width - 50, BaseScreen.barHeight, GameCanvas.width - 50, this.rooms.size() * BaseScreen.barHeight, GameCanvas.width - 50, this.listHeight, this.rooms.size());
            TickerPanel.getInstance().reset(new StringBuffer("Phòng  ").append(roomName).toString(), GameCanvas.width - 40, GameCanvas.height - 40, 1);
        }
    }

    public final void showStatsMenu() {
        Vector items = new Vector();
        items.addElement(new MenuItem("Xem thành tích", new ViewAchievementsAction(this)));
        items.addElement(new MenuItem("Top cao thủ", new TopPlayersAction(this)));
        items.addElement(new MenuItem("Top đại gia", new TopRichAction(this)));
        items.addElement(new MenuItem("Bạn bè", new FriendsAction(this)));
        // Opens the popup with its cursor on the first of the four rows.
        GameCanvas.menus.show(items, 0);
    }

    protected final void leaveRoom() {
        // Back to the park map the game-room door was in.
        ParkScreen.returnToMap();
        // With no centre command, the choose key has no effect after leaving.
        this.centerCommand = null;
    }

    protected final void chooseRoom() {
        // selectedIndex is the selected row; header rows have roomNo -1 and join nothing, and an
        // empty list has no row.
        if (this.selectedIndex >= this.rooms.size()) {
            return;
        }
        byte roomId = ((RoomEntry)this.rooms.elementAt(this.selectedIndex)).roomNo;
        if (roomId == -1) {
            return;
        }
        TableRequest.getInstance().joinRoom(roomId);
        // Called after the join request is sent.
        GameCanvas.closeDialogs();
    }

    public final void paint(Graphics g) {
        // The map is the backdrop; the translation is then reset to screen coordinates before the
        // slide offset is applied.
        GameCanvas.scene.paintMap(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.translate(this.scrollX, 0);
        // While the popup menu is open, the ticker and the list are left out and only BaseScreen's
        // painting is done.
        if (!GameCanvas.menus.active) {
            TickerPanel.getInstance().paint(g);
            g.translate(0, 25 + BaseScreen.barHeight);
            g.setClip(25, 1, GameCanvas.width - 50, this.listHeight);
            g.translate(0, -ListLayout.scrollY);
            // x is the first row to draw and y is one past the last, worked out from the list's
            // scroll position.
            Point range = GameCanvas.visibleRange(ListLayout.scrollY, BaseScreen.barHeight, this.rooms.size(), 1, GameCanvas.height - 40);
            int rowY = range.x * BaseScreen.barHeight;

            for (int index = range.x; index < range.y; ++index) {
                if (index == this.selectedIndex) {
                    TickerPanel.fillBackground(g, 25, rowY, GameCanvas.width - 50, BaseScreen.barHeight);
                }

                RoomEntry entry = (RoomEntry)this.rooms.elementAt(index);
                if (entry.roomNo == -1) {
                    // group header row
                    Fonts.regular.drawString(g, ItemTable.groupNames[entry.group], 40, rowY + 3, 0);
                    g.setColor(6728277);
                    g.fillRect(23, rowY + 17, GameCanvas.width - 40, 1);
                    // A header row takes 3 pixels more than a room row.
                    rowY += BaseScreen.barHeight + 3;
                } else {
                    g.drawImage(roomImage, 30, rowY + 2, 0);
                    Fonts.regular.drawString(g, new StringBuffer("Phòng ").append(entry.roomNo).toString(), 50, rowY + 2, 0);
                    // Status values 0 to 2 select an icon frame; any other value draws no icon.
                    if (entry.status >= 0 && entry.status <= 2) {
                        roomIcons.drawFrameSimple(entry.status, GameCanvas.width - 40, rowY + 3, 0, g);
                    }

                    rowY += BaseScreen.barHeight;
                }
            }
        }

        super.paint(g);
    }

    public final void processKeys() {
        super.processKeys();
    }

    public final void update() {
        if (this.scrollX != 0) {
            // Each frame moves half the remaining distance with an arithmetic shift. From 352:
            // 176, 88, …, 1, then 1 + (-1 >> 1) = 0. From -176: -88, …, -1, where -(-1) >> 1 is 0,
            // so it would stay at -1 without the snap below.
            this.scrollX += -this.scrollX >> 1;
        }

        if (this.scrollX == -1) {
            this.scrollX = 0;
        }

    }

    public final void setRooms(Vector rooms) {
        this.rooms = new Vector();
        byte lastGroup = -1;
        // Sorts the caller's vector in place, ascending by group.
        sortByGroup(rooms, 0, rooms.size() - 1);

        for (int i = 0; i < rooms.size(); ++i) {
            RoomEntry entry = (RoomEntry)rooms.elementAt(i);
            byte group = entry.group;
            // Since groups now come in ascending order, each group gets exactly one header, placed
            // before its first room.
            if (lastGroup < group) {
                this.rooms.addElement(new RoomEntry((byte)-1, (byte)0, (byte)0, group));
                lastGroup = group;
            }

            // keep rooms ordered by number below their group header
            int pos;
            RoomEntry other;
            // The quicksort does not keep order within a group, so this scans back from the end
            // past rooms with a larger number and stops at a header: with [H, 3, 7] and room 5,
            // pos stops at 1 and the insert at 2 gives [H, 3, 5, 7].
            for (pos = this.rooms.size() - 1; pos > 0 && ((other = (RoomEntry)this.rooms.elementAt(pos)).roomNo != -1 && other.roomNo > entry.roomNo); --pos) {
            }

            this.rooms.insertElementAt(entry, pos + 1);
        }

        this.selectedIndex = 1;
        // Resets the cursor and the shared list layout, since the number of rows has changed.
        GameCanvas.listLayout.setup(25, 25 + BaseScreen.barHeight, GameCanvas.width - 50, BaseScreen.barHeight, GameCanvas.width - 50, this.rooms.size() * BaseScreen.barHeight, GameCanvas.width - 50, this.listHeight, this.rooms.size());
        TickerPanel.getInstance().reset(new StringBuffer("Phòng  ").append(roomName).toString(), GameCanvas.width - 40, GameCanvas.height - 40, 1);
    }

    public final void selectRow(final int index) {
        // On touch screens, a tap on the already-selected row runs the choose command; the first
        // tap only selects it.
        if (GameCanvas.touchEnabled && this.selectedIndex == index && this.centerCommand != null) {
            this.centerCommand.action.execute();
        }

        super.selectRow(index);
    }

    // quicksort of the entries by group
    private static void sortByGroup(Vector list, int low, int high) {
        // Uses the last element as the pivot; left and right move towards each other and swap
        // entries on the wrong side.
        if (high - low > 0) {
            byte pivot = ((RoomEntry)list.elementAt(high)).group;
            int left = low - 1;
            int right = high;

            while(true) {
                ++left;
                if (((RoomEntry)list.elementAt(left)).group < pivot) {
                    continue;
                }

                do {
                    // Stops right at index 0 so the scan cannot run past the start of the vector.
                    if (right <= 0) {
                        break;
                    }

                    --right;
                } while(((RoomEntry)list.elementAt(right)).group > pivot);

                // Once the scans cross, the pivot is swapped into left, which is its final place,
                // and each side is sorted on its own.
                if (left >= right) {
                    swap(list, left, high);
                    sortByGroup(list, low, left - 1);
                    sortByGroup(list, left + 1, high);
                    return;
                }

                swap(list, left, right);
            }
        }
    }

    private static void swap(Vector list, int first, int second) {
        Object element = list.elementAt(second);
        list.setElementAt(list.elementAt(first), second);
        list.setElementAt(element, first);
    }
}
