package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Màn hình đăng nhập. First the city list (GameMidlet's server lists, one row of 20 px per city);
 * choosing a city opens the login panel with the name and password fields, from which the register
 * panel can be opened. Each state has its own menu (left soft key).
 */
public final class LoginScreen extends BaseScreen {
	public static LoginScreen instance;

	/**
	 * Door labels on the maps are not drawn while GameMidlet.state has this value; -1 (never
	 * changed) draws them in every state.
	 */
	public static int currentState = -1;

	/**
	 * Tên đăng nhập và mật khẩu.
	 */
	public InputPanel usernameField;
	public InputPanel passwordField;

	/**
	 * Mật khẩu, lưu lại khi gửi yêu cầu.
	 */
	public String password;

	/**
	 * Khung đăng nhập và khung đăng ký; both hold the two fields.
	 */
	public FormPanel loginPanel;
	public FormPanel registerPanel;

	/**
	 * The field with the focus.
	 */
	public InputPanel selectedItem;

	/**
	 * Menu of the city list; parentMenu is the menu of the state shown now.
	 */
	public Vector menuRoot;
	public Vector parentMenu;
	private Vector loginMenu;
	private Vector registerMenu;
	private int menuIndex;
	private boolean menuVisible;

	/**
	 * True while a panel (login or register) is shown instead of the city list.
	 */
	private boolean panelVisible;
	private int panelTop;

	/**
	 * The chosen city, and the one the open connection goes to.
	 */
	private int city;
	private int connectedCity = -1;

	/**
	 * True when the request to send is a registration.
	 */
	boolean registering;

	private final MenuItem menuCommand;
	private final MenuItem chooseCommand;
	private final MenuItem exitCommand;
	private final MenuItem loginCommand;
	private final MenuItem registerCommand;
	private final MenuItem backCommand;
	private final MenuItem registerBackCommand;
	private final MenuItem menuChooseCommand;
	private final MenuItem menuCloseCommand;

	public static LoginScreen getInstance() {
		if (instance == null) {
			instance = new LoginScreen();
		}
		return instance;
	}

	public LoginScreen() {
		usernameField = new InputPanel();
		passwordField = new InputPanel();
		passwordField.setStyle(3);
		usernameField.visible = true;
		passwordField.visible = true;
		// Both panels start their focus on the name field.
		loginPanel = new FormPanel("Đăng nhập", usernameField);
		registerPanel = new FormPanel("Đăng ký", usernameField);
		loginPanel.visible = true;
		selectedItem = usernameField;

		menuCommand = new MenuItem("Menu", new OpenLoginMenuAction(this));
		chooseCommand = new MenuItem("Chọn", new ChooseCityAction(this));
		exitCommand = new MenuItem("Thoát", new ExitConfirmAction(this));
		loginCommand = new MenuItem("Đăng nhập", new LoginRequestAction(this));
		registerCommand = new MenuItem("Đăng ký", new RegisterAction(this));
		backCommand = new MenuItem("Quay lại", new ResetPanelAction(this));
		registerBackCommand = new MenuItem("Quay lại", new HideRegisterAction(this));
		menuChooseCommand = new MenuItem("Chọn", new ChooseMenuItemAction(this));
		menuCloseCommand = new MenuItem("Đóng", new CloseLoginMenuAction(this));

		menuRoot = new Vector();
		menuRoot.addElement(new MenuItem("Chọn thành phố", new ChooseCityAction(this)));
		menuRoot.addElement(new MenuItem("Cập nhật thành phố", new CityListLoader(this)));
		menuRoot.addElement(new MenuItem("Điều khoản", new OpenTermsAction(this)));
		menuRoot.addElement(new MenuItem("Thoát", new ExitConfirmAction(this)));

		loginMenu = new Vector();
		loginMenu.addElement(new MenuItem("Đăng nhập", new LoginRequestAction(this)));
		loginMenu.addElement(new MenuItem("Đăng ký", new ShowRegisterAction(this)));
		loginMenu.addElement(new MenuItem("Quên mật khẩu", new ForgotPasswordAction(this)));
		loginMenu.addElement(new MenuItem("Đổi thành phố", new ResetPanelAction(this)));
		loginMenu.addElement(new MenuItem("Điều khoản", new OpenTermsAction(this)));
		loginMenu.addElement(new MenuItem("Thoát", new ExitConfirmAction(this)));

		registerMenu = new Vector();
		registerMenu.addElement(new MenuItem("Đăng ký", new RegisterAction(this)));
		registerMenu.addElement(new MenuItem("Quay lại", new HideRegisterAction(this)));
		registerMenu.addElement(new MenuItem("Điều khoản", new OpenTermsAction(this)));
		registerMenu.addElement(new MenuItem("Thoát", new ExitConfirmAction(this)));

		// The screen starts on the city list, with its menu.
		parentMenu = menuRoot;
		updateCommands();
	}

	public final void enter() {
		super.enter();
		// Entering always closes the menu; whether a panel or the list shows is kept.
		menuVisible = false;
		layoutList();
		updateCommands();
	}

	/**
	 * Shows the city list, or the panel, again.
	 */
	static void setPanelVisible(LoginScreen screen, boolean visible) {
		screen.panelVisible = visible;
		// Changing the view also closes the menu.
		screen.menuVisible = false;
		screen.layoutList();
		screen.updateCommands();
	}

	static void setMenuVisible(LoginScreen screen, boolean visible) {
		screen.menuVisible = visible;
		// The menu row goes back to 0 both when the menu opens and when it closes.
		screen.menuIndex = 0;
		screen.layoutList();
		screen.updateCommands();
	}

	/**
	 * Remembers whether a login or a registration follows, and connects to the chosen city unless
	 * the connection to it is already open.
	 * 
	 * @param screen Màn hình.
	 * @param login true: đăng nhập, false: đăng ký.
	 */
	static void connect(LoginScreen screen, boolean login) {
		screen.registering = !login;
		NetConnection connection = NetConnection.getInstance();
		// An open connection is kept only when it goes to the same city; otherwise a new one to
		// the chosen city is made.
		if (connection.connected && screen.connectedCity == screen.city) {
			return;
		}
		// connectedCity is set before the connect call.
		screen.connectedCity = screen.city;
		connection.connect(GameMidlet.serverKeys[screen.city], GameMidlet.serverCodes[screen.city]);
	}

	/**
	 * "Chọn" on the city list: the list closes and the login panel of the selected city opens.
	 */
	public final void chooseCity() {
		if (GameMidlet.serverKeys == null || GameMidlet.serverKeys.length == 0) {
			GameCanvas.showMessage("Chưa có danh sách thành phố. Xin cập nhật lại danh sách Thành Phố.");
			return;
		}
		// A selection past the list's end falls back to city 0.
		city = selectedIndex < GameMidlet.serverKeys.length ? selectedIndex : 0;
		loginPanel.visible = true;
		registerPanel.visible = false;
		selectedItem = loginPanel.firstItem;
		parentMenu = loginMenu;
		setPanelVisible(this, true);
	}

	/**
	 * Hides the register panel; the login panel shows again.
	 */
	public final void hideRegisterPanel() {
		registerPanel.visible = false;
		loginPanel.visible = true;
		selectedItem = loginPanel.firstItem;
		parentMenu = loginMenu;
		setPanelVisible(this, true);
	}

	/**
	 * Shows the register panel in place of the login panel.
	 */
	public final void showRegisterPanel() {
		loginPanel.visible = false;
		registerPanel.visible = true;
		selectedItem = registerPanel.firstItem;
		parentMenu = registerMenu;
		setPanelVisible(this, true);
	}

	/**
	 * "Chọn" in the menu: closes the menu and runs the selected item.
	 */
	public final void chooseMenuItem() {
		// The menu and row are read before setMenuVisible resets the row to 0, and the item runs
		// after the close, so an item that changes the view is not undone by it.
		Vector menu = parentMenu;
		int index = menuIndex;
		setMenuVisible(this, false);
		if (index < menu.size()) {
			((MenuItem) menu.elementAt(index)).action.execute();
		}
	}

	/**
	 * "Menu": opens the menu of the state shown now.
	 */
	public final void openMenu() {
		// On a panel, parentMenu is already the login or register menu set when that panel opened.
		if (!panelVisible) {
			parentMenu = menuRoot;
		}
		setMenuVisible(this, true);
	}

	private void updateCommands() {
		// An open menu's commands win over both the list and the panels.
		if (menuVisible) {
			leftCommand = menuChooseCommand;
			centerCommand = menuChooseCommand;
			rightCommand = menuCloseCommand;
		} else if (!panelVisible) {
			leftCommand = menuCommand;
			centerCommand = chooseCommand;
			rightCommand = exitCommand;
		} else if (registerPanel.visible) {
			leftCommand = menuCommand;
			centerCommand = registerCommand;
			rightCommand = registerBackCommand;
		} else {
			leftCommand = menuCommand;
			centerCommand = loginCommand;
			rightCommand = backCommand;
		}
	}

	/**
	 * The city list uses the shared list scroller, as CityListLoader sets it after an update.
	 */
	private void layoutList() {
		int count = GameMidlet.serverKeys == null ? 0 : GameMidlet.serverKeys.length;
		if (GameCanvas.currentScreen == this) {
			if (!panelVisible && !menuVisible) {
				// Rows of 20 px in a 131 x 130 view show six and a half rows; the content height
				// is 20 per city.
				GameCanvas.listLayout.setup(GameCanvas.centerX - 65, GameCanvas.centerY - 59, 131, 20, 131, count * 20, 131, 130, count);
			} else {
				// the arrow keys move the focus or the menu row, not the list behind
				GameCanvas.listLayout.enabled = false;
			}
		}
		// The panel is the title, the city, then each field under its label, centred on the
		// screen but never above its top.
		int fieldWidth = 120;
		int fieldHeight = Fonts.body.getHeight() + 6;
		int line = Fonts.body.getHeight() + 1;
		int height = Fonts.title.getHeight() + Fonts.small.getHeight() + 2 * (line + fieldHeight) + 10;
		panelTop = Math.max(2, GameCanvas.centerY - height / 2);
		usernameField.x = GameCanvas.centerX - fieldWidth / 2;
		// Below the title, the city line, a 2 px gap and the name label.
		usernameField.y = panelTop + Fonts.title.getHeight() + Fonts.small.getHeight() + 2 + line;
		usernameField.width = fieldWidth;
		usernameField.height = fieldHeight;
		passwordField.x = usernameField.x;
		// Below the name field, a 4 px gap and the password label.
		passwordField.y = usernameField.y + fieldHeight + 4 + line;
		passwordField.width = fieldWidth;
		passwordField.height = fieldHeight;
	}

	public final void selectRow(int index) {
		// The shared scroller reports the row of the city list; it does not apply over a panel.
		if (panelVisible || menuVisible) {
			return;
		}
		// Choosing the selected row again opens it, as a second tap.
		if (index == selectedIndex && centerCommand != null) {
			super.selectRow(index);
			centerCommand.action.execute();
			return;
		}
		super.selectRow(index);
	}

	/**
	 * Keypad keys go to the field with the focus; up and down move the focus or the menu row.
	 */
	public final void onKeyPressed(int keyCode) {
		// On the city list and while the menu is open, keypad keys are not handled here.
		if (menuVisible) {
			return;
		}
		if (!panelVisible) {
			return;
		}
		if (keyCode == -1 || keyCode == -2) {
			// With two fields, up and down both swap the focus.
			selectedItem = selectedItem == usernameField ? passwordField : usernameField;
			// The matching direction flag is cleared so processKeys does not act on the same
			// press.
			GameCanvas.keys[keyCode == -1 ? 2 : 8] = false;
			return;
		}
		// A typed key is consumed, so digits 2, 4, 5, 6 and 8 do not also move or confirm.
		selectedItem.keyPressed(keyCode);
	}

	public final void processKeys() {
		if (menuVisible) {
			if (GameCanvas.keys[2]) {
				GameCanvas.keys[2] = false;
				// Adding the size before subtracting keeps the result positive: row 0 of 4 goes to
				// 3.
				menuIndex = (menuIndex + parentMenu.size() - 1) % parentMenu.size();
			}
			if (GameCanvas.keys[8]) {
				GameCanvas.keys[8] = false;
				menuIndex = (menuIndex + 1) % parentMenu.size();
			}
			if (GameCanvas.pointerPressed) {
				// Rows are 20 px from menuTop; the bound checks reject taps above the menu or
				// beyond its last row.
				int row = (GameCanvas.pointerY - menuTop()) / 20;
				if (GameCanvas.pointerX >= GameCanvas.centerX - 60 && GameCanvas.pointerX < GameCanvas.centerX + 60 && GameCanvas.pointerY >= menuTop() && row < parentMenu.size()) {
					// The press is used up so super.processKeys does not handle it too.
					GameCanvas.pointerPressed = false;
					menuIndex = row;
					chooseMenuItem();
					return;
				}
			}
		} else if (panelVisible && GameCanvas.pointerPressed) {
			// a tap on a field gives it the focus
			if (GameCanvas.pointerInside(usernameField.x, usernameField.y, usernameField.width, usernameField.height)) {
				selectedItem = usernameField;
			} else if (GameCanvas.pointerInside(passwordField.x, passwordField.y, passwordField.width, passwordField.height)) {
				selectedItem = passwordField;
			}
		}
		super.processKeys();
	}

	public final void update() {
		if (panelVisible) {
			usernameField.update();
			passwordField.update();
		}
	}

	private int menuTop() {
		// Centres the menu: 6 items of 20 px start 60 above centerY.
		return GameCanvas.centerY - parentMenu.size() * 10;
	}

	public final void paint(Graphics g) {
		BaseScreen.drawCachedBackground(g);
		if (!panelVisible) {
			paintCities(g);
		} else {
			paintPanel(g);
		}
		if (menuVisible) {
			paintMenu(g);
		}
		super.paint(g);
	}

	private void paintCities(Graphics g) {
		// the title only where the screen leaves room above the list
		if (GameCanvas.centerY - 64 >= Fonts.title.getHeight()) {
			Fonts.title.drawString(g, "Chọn thành phố", GameCanvas.centerX, GameCanvas.centerY - 64 - Fonts.title.getHeight(), 2);
		}
		// The frame is 3 px wider than the list view on each side.
		TickerPanel.drawPanel(g, GameCanvas.centerX - 68, GameCanvas.centerY - 62, 137, 136);
		String[] names = GameMidlet.serverNames;
		if (names == null || names.length == 0) {
			Fonts.body.drawString(g, "Chưa có thành phố", GameCanvas.centerX, GameCanvas.centerY, 2);
			return;
		}
		// The clip and offset match the view given to the scroller in layoutList.
		g.setClip(GameCanvas.centerX - 65, GameCanvas.centerY - 59, 131, 130);
		// Row i then draws at i * 20, moved by the scroll.
		g.translate(0, GameCanvas.centerY - 59 - ListLayout.scrollY);
		Point range = GameCanvas.visibleRange(ListLayout.scrollY, 20, names.length, 1, 130);
		for (int i = range.x; i < range.y; i++) {
			if (i == selectedIndex) {
				TickerPanel.fillBackground(g, GameCanvas.centerX - 65, i * 20, 131, 20);
			}
			Fonts.body.drawString(g, names[i], GameCanvas.centerX, i * 20 + (20 - Fonts.body.getHeight()) / 2, 2);
		}
		// Undoes the whole translation and clip before the menu and soft keys draw.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
	}

	private void paintPanel(Graphics g) {
		FormPanel panel = registerPanel.visible ? registerPanel : loginPanel;
		// The frame reaches 6 px below the password field.
		TickerPanel.drawPanel(g, GameCanvas.centerX - 70, panelTop - 2, 140, passwordField.y + passwordField.height + 6 - panelTop);
		Fonts.title.drawString(g, panel.title, GameCanvas.centerX, panelTop, 2);
		// The index is checked against the names, which change when the list is updated.
		if (GameMidlet.serverNames != null && city < GameMidlet.serverNames.length) {
			Fonts.small.drawString(g, GameMidlet.serverNames[city], GameCanvas.centerX, panelTop + Fonts.title.getHeight(), 2);
		}
		Fonts.body.drawString(g, "Tên đăng nhập:", usernameField.x, usernameField.y - Fonts.body.getHeight() - 1, 0);
		Fonts.body.drawString(g, "Mật khẩu:", passwordField.x, passwordField.y - Fonts.body.getHeight() - 1, 0);
		usernameField.paint(g);
		passwordField.paint(g);
		// the focused field gets a second frame
		g.setColor(0xFF9900);
		// 1 px outside the field's own frame.
		g.drawRect(selectedItem.x - 1, selectedItem.y - 1, selectedItem.width + 2, selectedItem.height + 2);
	}

	private void paintMenu(Graphics g) {
		int top = menuTop();
		TickerPanel.drawPanel(g, GameCanvas.centerX - 63, top - 3, 126, parentMenu.size() * 20 + 6);
		for (int i = 0; i < parentMenu.size(); i++) {
			if (i == menuIndex) {
				TickerPanel.fillBackground(g, GameCanvas.centerX - 60, top + i * 20, 120, 20);
			}
			MenuItem item = (MenuItem) parentMenu.elementAt(i);
			Fonts.body.drawString(g, item.text, GameCanvas.centerX, top + i * 20 + (20 - Fonts.body.getHeight()) / 2, 2);
		}
	}

	/**
	 * Khung nhập: the login or the register panel.
	 */
	static final class FormPanel {
		public boolean visible;
		public final String title;

		/**
		 * The field that gets the focus when the panel opens.
		 */
		public final InputPanel firstItem;

		FormPanel(String title, InputPanel firstItem) {
			this.title = title;
			this.firstItem = firstItem;
		}
	}
}
