package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * A popup drawn over the current screen (message, choice, text input). While it is up it takes
 * the soft keys: left runs leftButton, right runs rightButton, and fire runs the item (or the
 * right button when there is no item). A soft key without a button of its own runs the item.
 */
public abstract class Widget {
	/** Shared images drawn over map backgrounds (0: cloud), loaded by ResourceLoader.init(). */
	public static Image[] images;
	public MenuItem item;
	public MenuItem leftButton;
	public MenuItem rightButton;
	public int height;
	public boolean visible;

	/** Draws the button labels at the bottom corners, as the screens draw their soft keys. */
	public void paint(Graphics g) {
		// The labels sit 5 pixels above the bottom edge: with a 12-pixel font on a 320-pixel
		// screen, y is 303.
		int y = GameCanvas.height - Fonts.smallFont.getHeight() - 5;
		if (leftButton != null) {
			Fonts.smallFont.drawString(g, leftButton.text, 5, y, 0);
		}
		if (rightButton != null) {
			Fonts.smallFont.drawString(g, rightButton.text, GameCanvas.width - 5, y, 1);
		}
	}

	/** Each key flag is cleared before its action runs, so one press fires once. */
	public void update() {
		if (GameCanvas.keys[5]) {
			GameCanvas.keys[5] = false;
			// Fire falls back to the right button when there is no item.
			run(item != null ? item : rightButton);
		}
		if (GameCanvas.keys[12]) {
			GameCanvas.keys[12] = false;
			run(leftButton != null ? leftButton : item);
		}
		if (GameCanvas.keys[13]) {
			GameCanvas.keys[13] = false;
			run(rightButton != null ? rightButton : item);
		}
		// taps on the 40x22 soft-key boxes at the bottom corners
		if (GameCanvas.pointerPressed) {
			// The tap flag is cleared only when a button's box is hit; any other tap stays set.
			if (leftButton != null && GameCanvas.pointerInside(0, GameCanvas.height - 24, 40, 22)) {
				GameCanvas.pointerPressed = false;
				run(leftButton);
			} else if (rightButton != null && GameCanvas.pointerInside(GameCanvas.width - 40, GameCanvas.height - 24, 40, 22)) {
				GameCanvas.pointerPressed = false;
				run(rightButton);
			}
		}
	}

	/** Hides the widget and drops its item. */
	public void reset() {
		visible = false;
		// The buttons are kept; only the item is dropped.
		item = null;
	}

	private static void run(MenuItem button) {
		// A missing button or action does nothing, so a fallback to null is ignored.
		if (button != null && button.action != null) {
			button.action.execute();
		}
	}
}
