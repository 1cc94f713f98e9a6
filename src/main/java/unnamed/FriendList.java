/*
 * Shows a scrolling list of players in one of five tabs: tab 0 is the friend list, tabs 1 and 3
 * the level list, and tabs 2 and 4 the rich list, with 3 and 4 used when areaId is 10. The show
 * methods use a cached list when there is one; otherwise they request it, and setList stores the
 * answer by tab, makes it the shown entries and opens the screen when needed. entries, friends and
 * the caches are static. updateList sets up the shared scroll bar and list layout only while this
 * screen is current.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class FriendList extends BaseScreen {

	public static FriendList getInstance() {
		if (_instance == null) {
			_instance = new FriendList();
		}
		return _instance;
	}

	/**
	 * Remembers the screen that is drawn behind the list and returned to; the center command is
	 * select on map 25 in tab 0 and message otherwise.
	 */
	public final void enter() {
		selectedIndex = 0;
		leftCommand = menuButton;
		rightCommand = closeButton;
		returnScreen = main.GameCanvas.currentScreen;
		if (MapScene.currentMap == 25 && tab == 0) {
			centerCommand = selectButton;
		} else {
			centerCommand = messageButton;
		}
		TickerPanel.getInstance().reset(ItemTable.tabTitles[tab],
				main.GameCanvas.width - 40,
				main.GameCanvas.height - 40, 1);
		// updateList runs after super.enter() because it does nothing unless this screen is
		// current.
		super.enter();
		updateList();
	}

	private void updateList() {
		// the scroller is shared: a change made while another screen is current waits for enter
		if (main.GameCanvas.currentScreen != this) return;
		// Rows are 40 pixels high, so the scroll content is entries.size() * 40; five entries give
		// 200.
		ScrollBar.getInstance().setup(listHeight, entries.size() * 40,
				ListLayout.scrollY);
		main.GameCanvas.listLayout.setup(20, BaseScreen.barHeight + 25,
				main.GameCanvas.width - 40, 40, main.GameCanvas.width - 40,
				entries.size() * 40, main.GameCanvas.width - 40,
				main.GameCanvas.height - BaseScreen.barHeight * 3 - 20,
				entries.size());
	}

	protected final void loadNextPage() {
		main.GameCanvas.showWaiting("Lấy danh sách..");
		// Mode 0 asks for the level list at levelsByTab[tab / 2] and any other mode asks for the
		// rich list at pagesByTab[tab / 4]; the next page is the stored page plus one, while
		// reloadPage asks for the stored page again.
		if (mode == 0) {
			FriendRequests.getInstance().requestLevelList(levelsByTab[tab / 2] + 1);
			return;
		}
		FriendRequests.getInstance().requestRichList(pagesByTab[tab / 4] + 1);
	}

	public final void selectRow(int index) {
		// chạm lại dòng đang chọn thì thực hiện lệnh giữa
		if (index == selectedIndex && centerCommand != null) {
			centerCommand.action.execute();
		}
		super.selectRow(index);
	}

	protected final void reloadPage() {
		main.GameCanvas.showWaiting("Lấy danh sách..");
		if (mode == 0) {
			FriendRequests.getInstance().requestLevelList(levelsByTab[tab / 2]);
			return;
		}
		FriendRequests.getInstance().requestRichList(pagesByTab[tab / 4]);
	}

	protected final void deleteSelected() {
		// selectedIndex is an index into friends, so this is only correct while entries is friends
		// (tab 0).
		Player entry = (Player) friends.elementAt(selectedIndex);
		GameRequests.getInstance().removeFriend(entry.id);
		friends.removeElementAt(selectedIndex);
		updateList();
		main.GameCanvas.showMessage("Đã xóa " + entry.name
				+ " ra khỏi danh sách");
	}

	/**
	 * Ranking tabs get update and more, plus achievements on map 13. The friend tab gets delete
	 * only with a valid selection, and no menu opens on an empty list.
	 */
	protected final void openMenu() {
		Vector actions = new Vector();
		if (tab != 0) {
			if (MapScene.currentMap == 13) {
				actions.addElement(new MenuItem("Xem thành tích",
						new AchievementsAction(this)));
			}
			actions.addElement(updateButton);
			actions.addElement(moreButton);
		}
		if (tab == 0 && selectedIndex >= 0 && selectedIndex < entries.size()) {
			actions.addElement(deleteButton);
		}
		if (entries.size() > 0) {
			main.GameCanvas.menus.show(actions, 0);
		}
	}

	protected final void openChat() {
		// Does nothing without a valid selection; the chat gets the selected player's id and name
		// and is shown with returnScreen.
		if (selectedIndex < 0 || selectedIndex >= entries.size()) {
			return;
		}
		Player entry = (Player) entries.elementAt(selectedIndex);
		ChatScreen.getInstance().openChat(entry.id, entry.name);
		ChatScreen.getInstance().show(returnScreen);
	}

	/**
	 * The screen behind is drawn first, then the ticker. The list is shifted below the bar, and
	 * only rows in the range from visibleRange are drawn, each at 40 times its index.
	 */
	public final void paint(Graphics g) {
		g.setClip(0, 0, main.GameCanvas.width, main.GameCanvas.height);
		returnScreen.paint(g);
		TickerPanel.getInstance().paint(g);
		g.translate(0, BaseScreen.barHeight + 25);
		g.setClip(0, 0, main.GameCanvas.width, main.GameCanvas.height);
		ScrollBar.getInstance().paint(g, main.GameCanvas.width - 30, 0);
		Point range = main.GameCanvas.visibleRange(ListLayout.scrollY, 40, entries.size(), 1,
				main.GameCanvas.height - 40);
		int y = 0;

		y += 40 * range.x;
		for (int i = range.x; i < range.y; i++) {
			g.setClip(0, 0, main.GameCanvas.width - 20, main.GameCanvas.height
					- 22 - 28 - BaseScreen.barHeight
					+ (main.GameCanvas.width < 150 ? 10 : 0));
			// Each row is shifted by the scroll offset and shifted back at its end, so every row
			// starts from the same translation.
			g.translate(0, -ListLayout.scrollY);
			if (i == selectedIndex) {
				TickerPanel.fillBackground(g, 25, y + 2,
						main.GameCanvas.width - 50, 36);
			}

			Player entry = (Player) entries.elementAt(i);
			if (entry.avatar != null) {
				entry.paint(g, 50, y + 37, false);
			}
			// thanh cấp độ
			g.setColor(TickerPanel.palette[0]);
			// On a 240-pixel screen levelBarWidth is 66 and segments are 3 pixels apart and 2
			// wide, so experience 50 draws 10 segments across 30 pixels.
			int levelBarWidth = (main.GameCanvas.width - 40) / 3;
			// One segment is drawn for every 5 experience points, each levelBarWidth/20 wide.
			for (int t = 0; t < entry.experience / 5; t++) {
				g.fillRect(65 + t * (levelBarWidth / 20), y + 22, levelBarWidth / 20 - 1, 10);
			}
			// The text area is width - 90, with 25 less in tab 0 to leave room for the on/off
			// mark.
			int contentWidth = main.GameCanvas.width - 90;
			if (tab == 0) {
				contentWidth -= 25;
				Fonts.normal.drawString(g, entry.online ? "on" : "off",
						main.GameCanvas.width - 33, y + 6, 1);
			}
			g.setClip(65, ListLayout.scrollY, contentWidth, listHeight + 4);

			String text = entry.name + "   lv " + entry.level + "+"
					+ entry.levelPercent + "%";
			int offset = Fonts.normal.stringWidth(text) - contentWidth;
			// cuộn chữ khi tên dài hơn khung
			if (i == selectedIndex && Fonts.normal.stringWidth(text) > contentWidth - 5) {

				// scrollX swings between 5 and -(offset + 5): one pixel left per frame until the
				// whole overflow has passed, then right until it exceeds 5.
				if (scrollDir == 1) {
					scrollX--;
					if (Math.abs(scrollX) > offset + 5) {
						scrollDir = -1;
					}
				} else {
					scrollX++;
					if (scrollX > 5) {
						scrollDir = 1;
					}
				}
			}
			// Ranking tabs draw the scrolling name with level and status; the friend tab draws
			// only the name.
			if (tab != 0) {
				Fonts.normal.drawString(g, text,
						65 + (selectedIndex == i ? scrollX : 0), y + 6, 0);
				Fonts.small.drawString(g, entry.statusText, 65, y + 22, 0);
			} else {
				Fonts.normal.drawString(g, entry.name, 65, y + 6, 0);
			}

			y += 40;
			g.translate(0, ListLayout.scrollY);
		}
		super.paint(g);
	}

	public final void processKeys() {
		super.processKeys();
	}

	/**
	 * Adds to friends, not to entries; updateList sizes the list from entries.
	 */
	public final void addEntry(Player entry) {
		friends.addElement(entry);
		updateList();
	}

	public final void update() {
		// Moves the shared scroll bar toward the layout's target scroll each frame.
		ScrollBar.getInstance().update(ListLayout.scrollY, ListLayout.targetScrollY);
	}

	public final void setList(int mode, Vector list, BaseScreen returnTo) {
		// returnScreen is replaced only when the list is not already showing, so a later page
		// keeps the screen it returns to.
		if (main.GameCanvas.currentScreen != getInstance()) {
			returnScreen = returnTo;
		}
		// Tab 0 stores friends and either reopens the list (when showFriendList asked for it) or sends
		// the friend invitation that waited for the list. Tabs 1/3 and 2/4 fill cache slots 0 and 1.
		switch (tab) {
			case 0 :
				friends = list;

				if (reloadRequested) {
					reloadRequested = false;
					enter();
					break;
				}
				ParkScreen.getInstance();
				ParkScreen.requestFriend(ParkScreen.selectedPlayer);
				break;
			case 1 :
			case 3 :
				cachedTopLevel[tab / 2] = list;
				break;
			case 2 :
			case 4 :
				cachedTopRich[tab / 4] = list;
				break;
			default :
				break;
		}
		// The first page of tabs 1-4 comes while the waiting popup is up, so the list is shown here;
		// later pages ("Cập nhật", "Xem Thêm") come while it is already shown.
		if (tab != 0 && main.GameCanvas.currentScreen != this) {
			enter();
		}
		// Whatever the tab, the new list becomes the shown entries, each player is refreshed and
		// the selection goes back to the first row.
		entries = null;
		entries = list;
		for (int i = 0; i < entries.size(); i++) {
			Player entry = (Player) entries.elementAt(i);
			entry.refresh();
		}
		this.mode = mode;
		selectedIndex = 0;
		refreshMenus();
	}

	private void refreshMenus() {
		// On map 10 the left command is set back to menu; close always goes on the right and the
		// layout is refreshed.
		if (MapScene.currentMap == 10) {
			leftCommand = menuButton;
		}
		rightCommand = closeButton;
		updateList();
	}

	public final void showTopRich() {
		// Area 10 uses tab 4 and cache slot 1 (4 / 4); other areas use tab 2 and slot 0. With no
		// cache the list is requested and setList opens it later.
		if (GameMidlet.areaId == 10) {
			tab = 4;
		} else {
			tab = 2;
		}
		if (cachedTopRich[tab / 4] == null) {
			main.GameCanvas.showWaiting();
			FriendRequests.getInstance().requestRichList(pagesByTab[tab / 4]);
		} else {
			// enter() resets the selection before entries is switched to the cached list.
			enter();
			entries = cachedTopRich[tab / 4];
		}
		refreshMenus();
	}

	public final void showTopLevel() {
		// Area 10 uses tab 3 and cache slot 1 (3 / 2); other areas use tab 1 and slot 0.
		if (GameMidlet.areaId == 10) {
			tab = 3;
		} else {
			tab = 1;
		}
		if (cachedTopLevel[tab / 2] == null) {
			main.GameCanvas.showWaiting();
			FriendRequests.getInstance().requestLevelList(levelsByTab[tab / 2]);
		} else {
			enter();
			entries = cachedTopLevel[tab / 2];
		}
		refreshMenus();
	}

	public final void showFriendList() {
		tab = 0;
		// Uses the loaded friends when present; otherwise it requests them and setList reopens the
		// screen.
		if (friends == null) {
			main.GameCanvas.showWaiting();
			// set before the request goes, so that an answer never comes before it
			reloadRequested = true;
			FriendRequests.getInstance().requestFriendList();
		} else {
			returnScreen = main.GameCanvas.currentScreen;
			entries = friends;
			enter();
		}
		refreshMenus();
	}

	public static Player findEntry(int playerId) {
		// Requires friends to have been loaded; before that it is null.
		int nEntries = friends.size();
		for (int i = 0; i < nEntries; i++) {
			Player entry = (Player) friends.elementAt(i);
			if (entry.id == playerId) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Clears all three commands and turns the shared list layout off; map 25 always goes back to
	 * the park, and other maps go to returnScreen.
	 */
	static void clearAndReturn(FriendList screen) {
		screen.centerCommand = null;
		screen.rightCommand = null;
		screen.leftCommand = null;
		main.GameCanvas.listLayout.enabled = false;
		if (MapScene.currentMap == 25) {
			ParkScreen.getInstance().enter();
			return;
		}
		screen.returnScreen.enter();
	}

	private static FriendList _instance;
	public int tab;
	public int[] levelsByTab = new int[2];
	public int[] pagesByTab = new int[2];
	private int mode = 0;
	/**
	 * The list being drawn: the friends vector itself in tab 0, or a ranking list in other tabs.
	 */
	public static Vector entries = new Vector();
	/**
	 * Two slots per ranking, indexed by tab / 2 for levels and tab / 4 for rich lists; each stays
	 * null until the first answer for that slot.
	 */
	private static Vector[] cachedTopLevel = new Vector[2];
	private static Vector[] cachedTopRich = new Vector[2];
	private MenuItem deleteButton;
	private MenuItem updateButton;
	private MenuItem moreButton;
	private MenuItem messageButton;
	private MenuItem selectButton;
	private MenuItem menuButton;
	private MenuItem closeButton;
	/**
	 * Null until the first friend-list answer reaches setList.
	 */
	public static Vector friends;
	/**
	 * Set by showFriendList so that setList reopens the screen for that answer.
	 */
	private boolean reloadRequested = false;
	/**
	 * Horizontal offset of the selected row's scrolling text; scrollDir 1 moves it left and -1
	 * moves it right.
	 */
	private int scrollX = 0;
	private int scrollDir = 1;
	/**
	 * Height of the list area, the screen height less 74, used by the scroll bar and the text
	 * clip.
	 */
	private int listHeight;
	public BaseScreen returnScreen;

	public FriendList() {
		menuButton = new MenuItem("Menu", new OpenFriendMenuAction(this));
		closeButton = new MenuItem("Đóng", new DismissDialogAction(
				this));
		updateButton = new MenuItem("Cập nhật", new FriendUpdateAction(
				this));
		moreButton = new MenuItem("Xem Thêm", new FriendMoreAction(this));
		deleteButton = new MenuItem("Xóa bạn", new FriendDeleteAction(this));
		messageButton = new MenuItem("Nhắn tin",
				new FriendMessageAction(this));
		selectButton = new MenuItem("Chọn", new FriendSelectAction(this));
		centerCommand = messageButton;
		tab = 0;
		listHeight = main.GameCanvas.height - 74;
	}
}
