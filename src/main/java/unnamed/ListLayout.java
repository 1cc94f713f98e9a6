package unnamed;

import main.GameCanvas;

/**
 * The list scroller the list screens share (GameCanvas.listLayout): a grid of count cells of
 * itemWidth x itemHeight, laid out in rows of contentWidth / itemWidth, seen through a view of
 * viewWidth x viewHeight whose top-left corner is at (x, y) on the screen. Arrow keys move the
 * current screen's selection, a drag scrolls, and a tap on a cell selects it through the
 * screen's selectRow, so a tap on the row already selected runs its middle soft key.
 * The list belongs to the screen that is current at the first frame after setup; while another
 * screen is current the scroller leaves keys and taps alone. The screens translate their
 * drawing by the static scroll offsets.
 */
public final class ListLayout {
	public static int scrollX;
	public static int scrollY;
	public static int targetScrollY;
	private static int targetScrollX;
	/** Off from the next screen's enter until a setup: the scroller leaves keys and taps alone. */
	public boolean enabled;
	/** Cleared by RoomScreen when it asks for a fresh table list; nothing in the tree sets it. */
	public boolean needsRefresh;
	private int x;
	private int y;
	private int itemWidth;
	private int itemHeight;
	private int contentWidth;
	private int contentHeight;
	private int viewWidth;
	private int viewHeight;
	private int count;
	private int columns = 1;
	private BaseScreen owner;
	private boolean bound;
	private boolean dragging;
	private boolean dragged;
	private int lastPointerX;
	private int lastPointerY;

	/** Lays out a new list; the scroll position is kept but pulled back inside the content. */
	public final void setup(int x, int y, int itemWidth, int itemHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int count) {
		this.x = x;
		this.y = y;
		// Sizes below 1 become 1, so the column and row divisions never divide by zero.
		this.itemWidth = itemWidth > 0 ? itemWidth : 1;
		this.itemHeight = itemHeight > 0 ? itemHeight : 1;
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.count = count;
		// Leftover width is unused: content 200 wide with cells of 60 gives 3 columns.
		columns = contentWidth / this.itemWidth;
		if (columns < 1) {
			columns = 1;
		}
		enabled = true;
		dragging = false;
		// The next update binds the list to the current screen again and scrolls to its selection.
		bound = false;
		// The targets are static, so the old position carries over, clamped to the new content.
		scrollTo(targetScrollX, targetScrollY);
	}

	/** Jumps to vertical offset (and back to the left edge) without easing. */
	public final void setScroll(int offset) {
		scrollTo(0, offset);
		scrollX = targetScrollX;
		scrollY = targetScrollY;
	}

	/** Once per frame, before the current screen handles its keys. */
	public final void update() {
		if (!enabled) {
			return;
		}
		BaseScreen screen = GameCanvas.currentScreen;
		if (!bound && screen != null) {
			// a new list starts scrolled just far enough to show the screen's selection
			bound = true;
			owner = screen;
			targetScrollX = 0;
			targetScrollY = 0;
			showCell(screen.selectedIndex);
			// The first frame snaps to the selection instead of easing.
			scrollX = targetScrollX;
			scrollY = targetScrollY;
		}
		if (screen != owner) {
			return;
		}
		if (screen != null && count > 0) {
			int index = screen.selectedIndex;
			int next = index;
			// Keys are cleared so the screen's own key handling does not move the selection again.
			if (GameCanvas.keys[2]) {
				GameCanvas.keys[2] = false;
				next -= columns;
			}
			if (GameCanvas.keys[8]) {
				GameCanvas.keys[8] = false;
				next += columns;
			}
			// In a single column, left and right are left for the screen.
			if (columns > 1 && GameCanvas.keys[4]) {
				GameCanvas.keys[4] = false;
				next--;
			}
			if (columns > 1 && GameCanvas.keys[6]) {
				GameCanvas.keys[6] = false;
				next++;
			}
			// A move past either end is dropped, and the selection stays.
			if (next != index && next >= 0 && next < count) {
				screen.selectRow(next);
				showCell(next);
			}
			handlePointer(screen);
		}
		scrollX += ease(targetScrollX - scrollX);
		scrollY += ease(targetScrollY - scrollY);
	}

	/** A press in the view starts a drag; a release that did not drag selects the cell under it. */
	private void handlePointer(BaseScreen screen) {
		int px = GameCanvas.pointerX;
		int py = GameCanvas.pointerY;
		if (GameCanvas.pointerPressed && !dragging && px >= x && px < x + viewWidth && py >= y && py < y + viewHeight) {
			dragging = true;
			dragged = false;
			lastPointerX = px;
			lastPointerY = py;
		}
		if (!dragging) {
			return;
		}
		// lastPointer moves only when scrolling, so small steps add up from the press point until
		// they pass 3 pixels.
		if (px != lastPointerX || py != lastPointerY) {
			// a few pixels of wobble still count as a tap
			if (Logger.abs(px - lastPointerX) + Logger.abs(py - lastPointerY) > 3 || dragged) {
				dragged = true;
				scrollTo(targetScrollX - (px - lastPointerX), targetScrollY - (py - lastPointerY));
				scrollX = targetScrollX;
				scrollY = targetScrollY;
				lastPointerX = px;
				lastPointerY = py;
			}
		}
		if (GameCanvas.pointerReleased) {
			dragging = false;
			if (!dragged) {
				// Content coordinates: a view at x 10, a tap at 50, scrollX 0 and cells 20 wide
				// give column 2.
				int column = (px - x + scrollX) / itemWidth;
				int index = (py - y + scrollY) / itemHeight * columns + column;
				// Taps right of the last column or below the last cell select nothing.
				if (column >= 0 && column < columns && index >= 0 && index < count) {
					screen.selectRow(index);
				}
			}
		}
	}

	/** Scrolls just enough that cell index is inside the view. */
	private void showCell(int index) {
		// Index 5 in 2 columns of 20-pixel rows: left is itemWidth, top is 40.
		int left = index % columns * itemWidth;
		int top = index / columns * itemHeight;
		int newX = targetScrollX;
		int newY = targetScrollY;
		if (top < newY) {
			newY = top;
		} else if (top + itemHeight > newY + viewHeight) {
			newY = top + itemHeight - viewHeight;
		}
		if (left < newX) {
			newX = left;
		} else if (left + itemWidth > newX + viewWidth) {
			newX = left + itemWidth - viewWidth;
		}
		scrollTo(newX, newY);
	}

	private void scrollTo(int newX, int newY) {
		targetScrollX = limit(newX, contentWidth - viewWidth);
		targetScrollY = limit(newY, contentHeight - viewHeight);
	}

	private static int limit(int value, int max) {
		// max is negative when the content is smaller than the view; the 0 check runs last, so the
		// offset is then 0.
		if (value > max) {
			value = max;
		}
		return value < 0 ? 0 : value;
	}

	/** Half the remaining distance, at least one pixel. */
	private static int ease(int distance) {
		if (distance == 0) {
			return 0;
		}
		// A distance of 7 moves 3, 2, 1, 1; a distance of 1 or -1 moves all of it.
		int move = distance / 2;
		if (move == 0) {
			return distance;
		}
		return move;
	}
}
