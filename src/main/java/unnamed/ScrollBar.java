package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The thin bar at the side of a scrolling list or text box: its thumb is as tall, relative to
 * the track, as the visible part is to the whole content, and sits at the scroll position.
 */
public final class ScrollBar {
	private static ScrollBar instance;
	private int viewHeight;
	private int contentHeight;
	private int offset;

	public static ScrollBar getInstance() {
		if (instance == null) {
			instance = new ScrollBar();
		}
		return instance;
	}

	public final void setup(int viewHeight, int contentHeight, int offset) {
		this.viewHeight = viewHeight;
		this.contentHeight = contentHeight;
		this.offset = offset;
	}

	/**
	 * Moves the thumb to the list's scroll position; target, where the list is heading, only tells
	 * that it is still moving, which the bar does not show.
	 */
	public final void update(int offset, int target) {
		this.offset = offset;
	}

	/** Draws the track at x from y down, with nothing when all content fits. */
	public final void paint(Graphics g, int x, int y) {
		// This check also keeps both divisions below from dividing by zero.
		if (contentHeight <= viewHeight || viewHeight <= 0) {
			return;
		}
		// E.g. view 100 and content 400 give a 25 px thumb; it is never shorter than 6.
		int thumbHeight = viewHeight * viewHeight / contentHeight;
		if (thumbHeight < 6) {
			thumbHeight = 6;
		}
		// Maps offset 0..300 onto 0..75 for the numbers above; offset 150 gives 150*75/300 = 37.
		int thumbY = offset * (viewHeight - thumbHeight) / (contentHeight - viewHeight);
		// Keeps the thumb on the track when the list is scrolled past either end.
		if (thumbY < 0) {
			thumbY = 0;
		} else if (thumbY > viewHeight - thumbHeight) {
			thumbY = viewHeight - thumbHeight;
		}
		g.setColor(0xB8D8B0);
		g.fillRect(x + 1, y, 2, viewHeight);
		g.setColor(0x3A7A30);
		g.fillRect(x, y + thumbY, 4, thumbHeight);
	}
}
