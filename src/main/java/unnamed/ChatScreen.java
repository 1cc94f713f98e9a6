package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The message screen: one MessageBox per tab, drawn over the screen it was opened from. Tab 0 is
 * the public chat log and cannot be closed. The other tabs are private conversations, whose box
 * partnerId holds the partner's id, or dialogs such as a friend request (partnerId -2), which
 * bring their own soft keys. TickerPanel draws the tab strip; tabs with unread lines blink.
 */
public final class ChatScreen extends BaseScreen implements ChatListener {
	/**
	 * Inset of the panel from the screen edges.
	 */
	public static int marginX = 20;
	public static int marginY = 20;
	private static ChatScreen instance;
	/**
	 * Index into tabs. close() moves it back when earlier tabs are removed, so it stays in range.
	 */
	public int activeTab = 0;
	private Vector tabs = new Vector();
	/**
	 * Boxes with lines not read yet.
	 */
	private Vector unread = new Vector();
	/**
	 * Set by show. update, paint and close use it, so show must run before the screen is entered.
	 */
	private BaseScreen returnScreen;
	private MenuItem menuButton;
	private MenuItem closeButton;

	public static ChatScreen getInstance() {
		if (instance == null) {
			instance = new ChatScreen();
		}
		return instance;
	}

	public ChatScreen() {
		// Width -1 marks the public log, which has no partner.
		tabs.addElement(new MessageBox("Chung", -1, null, null, false));
		menuButton = new MenuItem("Menu", new ShowCloseMenuAction(this));
		closeButton = new MenuItem("Đóng", new CloseSessionAction(this));
	}

	public final MessageBox tabAt(int index) {
		return (MessageBox) tabs.elementAt(index);
	}

	/**
	 * Opens the screen over the given one, which is entered again on close.
	 */
	public final void show(BaseScreen from) {
		// Showing again from itself keeps the earlier screen, or close would come back here.
		if (from != this) {
			returnScreen = from;
		}
		// Opening the screen clears the count of unseen private messages.
		BaseScreen.badgeCount = 0;
		enter();
	}

	public final void enter() {
		super.enter();
		refreshTabs();
		tabAt(activeTab).reset();
	}

	public final void close() {
		// A chat bar left open would send to this screen from the next one.
		KeyHandler.getInstance().active = false;
		returnScreen.enter();
	}

	/**
	 * Makes the conversation with this player the active tab, adding it when there is none.
	 */
	public final void openChat(int partnerId, String name) {
		// findChat adds the tab when it is missing, so indexOf finds it.
		selectTab(tabs.indexOf(findChat(partnerId, name)));
	}

	/**
	 * Adds a line of the public chat to tab 0.
	 */
	public final void addChatLine(String line) {
		MessageBox box = tabAt(0);
		box.addLine(line);
		markUnread(box);
	}

	/**
	 * Adds a private message from another player to the tab of that conversation.
	 */
	public final void receiveMessage(int senderId, String senderName, String text) {
		MessageBox box = findChat(senderId, senderName);
		box.addLine(senderName + ": " + text);
		markUnread(box);
		if (GameCanvas.currentScreen != this) {
			BaseScreen.badgeCount++;
		}
	}

	/**
	 * Adds a dialog tab (a friend request); its soft keys answer it and close it.
	 */
	public final void addDialog(MessageBox box) {
		tabs.addElement(box);
		if (GameCanvas.currentScreen == this) {
			refreshTabs();
		}
		markUnread(box);
	}

	/**
	 * Removes a tab. Tab 0, the public log, stays.
	 */
	public final void close(MessageBox box) {
		int index = tabs.indexOf(box);
		// -1 means the box is not a tab, and 0 is the public log; both are left alone.
		if (index <= 0) {
			return;
		}
		tabs.removeElementAt(index);
		unread.removeElement(box);
		// Later tabs shift down one. For example, with active tab 3, removing tab 2 makes it 2,
		// which is still the same box.
		if (activeTab >= index) {
			activeTab--;
		}
		if (GameCanvas.currentScreen == this) {
			refreshTabs();
			tabAt(activeTab).reset();
		}
	}

	/**
	 * Text typed in a conversation tab goes to its partner and into the tab.
	 */
	public final void sendChat(String text) {
		MessageBox box = tabAt(activeTab);
		// The public log and dialog tabs have no partner to send to, and blank text is not sent.
		if (box.partnerId < 0 || text.trim().equals("")) {
			return;
		}
		FriendRequests.getInstance().sendMessage(box.partnerId, text);
		box.addLine(GameMidlet.player.name + ": " + text);
	}

	private MessageBox findChat(int partnerId, String name) {
		// The search starts at 1, so the public log is never returned as a conversation.
		for (int i = 1; i < tabs.size(); i++) {
			MessageBox box = tabAt(i);
			if (box.partnerId == partnerId) {
				return box;
			}
		}
		MessageBox box = new MessageBox(name, partnerId, null, null, true);
		tabs.addElement(box);
		if (GameCanvas.currentScreen == this) {
			refreshTabs();
		}
		return box;
	}

	private void selectTab(int index) {
		// Tab changes wrap: left from tab 0 goes to the last tab, and right from the last tab goes
		// to 0.
		if (index < 0) {
			index = tabs.size() - 1;
		}
		if (index >= tabs.size()) {
			index = 0;
		}
		activeTab = index;
		MessageBox box = tabAt(index);
		unread.removeElement(box);
		if (GameCanvas.currentScreen == this) {
			TickerPanel.getInstance().setText(box.title, index);
			setCommands();
			box.reset();
		}
	}

	private void markUnread(MessageBox box) {
		int index = tabs.indexOf(box);
		// A line in the tab being looked at is read at once.
		if (index == activeTab && GameCanvas.currentScreen == this) {
			return;
		}
		if (!unread.contains(box)) {
			unread.addElement(box);
		}
		if (GameCanvas.currentScreen == this) {
			TickerPanel.getInstance().setValue(2, index);
		}
	}

	/**
	 * TickerPanel is shared by the screens and loses its slots on reset, so the strip is rebuilt
	 * from the tabs whenever their number changes or the screen is entered.
	 */
	private void refreshTabs() {
		MessageBox active = tabAt(activeTab);
		// The panel is the screen less both margins. A screen 240 wide with marginX 20 gives 200.
		TickerPanel.getInstance().reset(active.title, GameCanvas.width - (marginX << 1),
				GameCanvas.height - (marginY << 1), tabs.size());
		TickerPanel.getInstance().setText(active.title, activeTab);
		unread.removeElement(active);
		for (int i = 0; i < tabs.size(); i++) {
			if (unread.contains(tabAt(i))) {
				TickerPanel.getInstance().setValue(2, i);
			}
		}
		setCommands();
	}

	/**
	 * A dialog tab shows its own answers on the soft keys; the other tabs show the close menu.
	 */
	private void setCommands() {
		MessageBox box = tabAt(activeTab);
		leftCommand = box.leftButton != null ? box.leftButton : menuButton;
		rightCommand = box.rightButton != null ? box.rightButton : closeButton;
		centerCommand = null;
	}

	/**
	 * Keys 4/6 change the tab, 2/8 scroll it; while the chat bar is open the keys are its own.
	 */
	public final void processKeys() {
		if (KeyHandler.getInstance().active) {
			// The digits typed into the bar also raise these flags; they are dropped here.
			GameCanvas.keys[2] = false;
			GameCanvas.keys[4] = false;
			GameCanvas.keys[6] = false;
			GameCanvas.keys[8] = false;
		} else {
			if (GameCanvas.keys[4]) {
				GameCanvas.keys[4] = false;
				selectTab(activeTab - 1);
			} else if (GameCanvas.keys[6]) {
				GameCanvas.keys[6] = false;
				selectTab(activeTab + 1);
			} else if (GameCanvas.keys[2]) {
				GameCanvas.keys[2] = false;
				tabAt(activeTab).scroll(-1);
			} else if (GameCanvas.keys[8]) {
				GameCanvas.keys[8] = false;
				tabAt(activeTab).scroll(1);
			}
		}
		super.processKeys();
	}

	/**
	 * Typing in a conversation tab opens the chat bar, whose text comes back to sendChat.
	 */
	public final void onKeyPressed(int keyCode) {
		// Only conversation tabs take typing; the public log and dialogs ignore it.
		if (tabAt(activeTab).partnerId >= 0) {
			KeyHandler.getInstance().handleKey(keyCode, this);
		}
	}

	public final void update() {
		// The screen underneath keeps running while the chat is open.
		returnScreen.update();
		// Scrolling eases toward its target a step each frame.
		tabAt(activeTab).scroll(0);
	}

	public final void paint(Graphics g) {
		// The screen underneath is drawn first, so the chat panel lies over it.
		returnScreen.paint(g);
		TickerPanel.getInstance().paint(g);
		g.translate(marginX + 3, marginY + 22);
		tabAt(activeTab).draw(g);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		super.paint(g);
	}
}
