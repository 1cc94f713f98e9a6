package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The menu popup (GameCanvas.menus): a column of menu items over the current screen. Up and down
 * move the cursor, fire or the left soft key chooses, the right soft key closes. A tap on a row
 * selects it, a second tap on the selected row chooses it, and a tap outside the panel closes
 * the menu. Choosing closes the menu first, then runs the listener given to show, then the
 * item's action.
 */
public final class PopupMenu {
	/** True while the menu is shown. */
	public boolean active;
	/** The row under the cursor. */
	public int selectedIndex;
	private Vector items = new Vector();
	private Action listener;
	/** First row drawn when there are more rows than fit. */
	private int top;
	private int x;
	private int y;
	private int width;
	private int rowHeight;
	private int visibleRows;

	/** A menu row with an icon (an ItemRegistry picture) beside its label. */
	public final MenuItem createItem(String label, Action action, int icon) {
		// The icon row is made with a null owner.
		return new IconMenuItem(null, label, action, icon);
	}

	public final void show(Vector items, int cursor) {
		show(items, cursor, null);
	}

	/**
	 * Opens the menu on items with the cursor on row cursor (the first row when cursor is out of
	 * range); listener, if any, runs when a row is chosen, while selectedIndex still names it.
	 */
	public final void show(Vector items, int cursor, Action listener) {
		// A null or empty list leaves the menu as it was, shown or not.
		if (items == null || items.size() == 0) {
			return;
		}
		this.items = items;
		this.listener = listener;
		selectedIndex = cursor >= 0 && cursor < items.size() ? cursor : 0;
		top = 0;
		layout();
		scrollToCursor();
		active = true;
		((MenuItem) items.elementAt(selectedIndex)).activate();
	}

	public final void close() {
		active = false;
	}

	/** The panel sits above the soft-key bar, as wide as its widest label. */
	private void layout() {
		// Rows are the font height plus 6, and at least 26 pixels once any row has an icon.
		rowHeight = Fonts.normal.getHeight() + 6;
		width = 60;
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (item instanceof IconMenuItem) {
				rowHeight = Math.max(rowHeight, 26);
			}
			// Icon rows take 44 pixels beside the label and text rows 24; the panel is at least 60
			// pixels wide and at most the screen width minus 10.
			int itemWidth = Fonts.normal.stringWidth(item.text) + (item instanceof IconMenuItem ? 44 : 24);
			if (itemWidth > width) {
				width = itemWidth;
			}
		}
		if (width > GameCanvas.width - 10) {
			width = GameCanvas.width - 10;
		}
		// On a 320-pixel screen with a 12-pixel small font, bottom is 298, and rows of 20 give
		// (298 - 10) / 20 = 14 visible rows.
		int bottom = GameCanvas.height - Fonts.smallFont.getHeight() - 10;
		visibleRows = (bottom - 10) / rowHeight;
		if (visibleRows > items.size()) {
			visibleRows = items.size();
		}
		// At least one row is shown even on a very short screen.
		if (visibleRows < 1) {
			visibleRows = 1;
		}
		x = 2;
		// The panel hangs from bottom: a 3-pixel border, then the rows.
		y = bottom - visibleRows * rowHeight - 6;
	}

	private void scrollToCursor() {
		if (selectedIndex < top) {
			top = selectedIndex;
		} else if (selectedIndex >= top + visibleRows) {
			// Moving down past the last visible row keeps the cursor on the last visible row.
			top = selectedIndex - visibleRows + 1;
		}
	}

	private void moveTo(int index) {
		// The cursor wraps at both ends.
		if (index < 0) {
			index = items.size() - 1;
		} else if (index >= items.size()) {
			index = 0;
		}
		if (index != selectedIndex) {
			selectedIndex = index;
			scrollToCursor();
			((MenuItem) items.elementAt(selectedIndex)).activate();
		}
	}

	private void choose() {
		MenuItem item = (MenuItem) items.elementAt(selectedIndex);
		// The menu closes before the listener and action run, so either of them can open another
		// menu without it being closed afterwards.
		active = false;
		if (listener != null) {
			listener.execute();
		}
		if (item.action != null) {
			item.action.execute();
		}
	}

	/** Once per frame while the menu is shown; each key flag is cleared before it is acted on. */
	public final void update() {
		if (GameCanvas.keys[2]) {
			GameCanvas.keys[2] = false;
			moveTo(selectedIndex - 1);
		}
		if (GameCanvas.keys[8]) {
			GameCanvas.keys[8] = false;
			moveTo(selectedIndex + 1);
		}
		// The right soft key is checked before fire, so pressing both keys in one frame closes the
		// menu.
		if (GameCanvas.keys[13]) {
			GameCanvas.keys[13] = false;
			close();
			return;
		}
		if (GameCanvas.keys[5] || GameCanvas.keys[12]) {
			GameCanvas.keys[5] = false;
			GameCanvas.keys[12] = false;
			choose();
			return;
		}
		if (GameCanvas.pointerPressed) {
			GameCanvas.pointerPressed = false;
			if (GameCanvas.pointerInside(x, y + 3, width, visibleRows * rowHeight)) {
				// With rows of 20 and top 2, a tap 25 pixels below y + 3 hits row 3.
				int row = top + (GameCanvas.pointerY - y - 3) / rowHeight;
				if (row == selectedIndex) {
					choose();
				} else if (row < items.size()) {
					moveTo(row);
				}
			} else if (GameCanvas.pointerInside(0, GameCanvas.height - 24, 40, 22)) {
				choose();
			} else {
				close();
			}
		}
	}

	public final void paint(Graphics g) {
		// Any translation left by the screen below is undone and the clip is widened, so the menu
		// draws in screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		TickerPanel.drawPanel(g, x, y, width, visibleRows * rowHeight + 6);
		for (int row = 0; row < visibleRows && top + row < items.size(); row++) {
			int index = top + row;
			int rowY = y + 3 + row * rowHeight;
			if (index == selectedIndex) {
				TickerPanel.fillBackground(g, x + 3, rowY, width - 6, rowHeight);
			}
			MenuItem item = (MenuItem) items.elementAt(index);
			if (item instanceof IconMenuItem) {
				item.draw(g, x + 3, rowY);
				// The label starts 34 pixels in, past the icon, and is centred in the row's
				// height.
				Fonts.normal.drawString(g, item.text, x + 34, rowY + (rowHeight - Fonts.normal.getHeight()) / 2, 0);
			} else {
				// A plain row is given the middle of the panel and draws its own label.
				item.draw(g, x + width / 2, rowY + 3);
			}
		}
		// small triangles on the frame tell there are rows above or below the ones shown
		g.setColor(0x652904);
		int middle = x + width / 2;
		if (top > 0) {
			g.fillTriangle(middle - 4, y + 4, middle + 4, y + 4, middle, y);
		}
		if (top + visibleRows < items.size()) {
			int bottom = y + visibleRows * rowHeight + 6;
			g.fillTriangle(middle - 4, bottom - 4, middle + 4, bottom - 4, middle, bottom);
		}
		int labelY = GameCanvas.height - Fonts.font.getHeight() - 5;
		Fonts.smallFont.drawString(g, "Chọn", 5, labelY, 0);
		Fonts.smallFont.drawString(g, "Đóng", GameCanvas.width - 5, labelY, 1);
	}
}
