package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A one-line text field typed on the phone keypad. In text styles each key cycles through its
 * letters when pressed again within a second ("2" gives a, b, c, 2); style 1 takes digits only;
 * style 3 is a password and shows stars, except the letter still being chosen. The raw key
 * codes come through keyPressed (from the canvas for the input dialog, from KeyHandler for the
 * chat bar).
 */
public final class InputPanel {
	private static final int STYLE_TEXT = 0;
	private static final int STYLE_NUMERIC = 1;
	private static final int STYLE_PASSWORD = 3;
	private static final String[] KEY_LETTERS = { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", "*", "#" };
	private static final int MAX_LENGTH = 60;
	private static final long REPEAT_TIME = 1000L;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean visible;
	private int style = STYLE_TEXT;
	private StringBuffer text = new StringBuffer();
	private int lastKey = -1;
	private long lastKeyTime;
	private int letterIndex;

	public final String getText() {
		return text.toString();
	}

	public final void setText(String value) {
		text = new StringBuffer(value == null ? "" : value);
		// Any letter still being chosen ends, so the next key adds a new letter.
		lastKey = -1;
	}

	/** 0 text, 1 numeric, 3 password. */
	public final void setStyle(int style) {
		this.style = style;
		lastKey = -1;
	}

	/** Empties the field. */
	public final void reset() {
		setText("");
	}

	/** Removes the last character. */
	public final void deleteChar() {
		if (text.length() > 0) {
			text.setLength(text.length() - 1);
		}
		lastKey = -1;
	}

	/** Once per frame: ends the choice of the last letter a second after its key was pressed. */
	public final void update() {
		if (lastKey != -1 && System.currentTimeMillis() - lastKeyTime >= REPEAT_TIME) {
			lastKey = -1;
		}
	}

	/**
	 * Types one raw key code: '0'-'9', '*' and '#', consuming its GameCanvas.keys flag so the
	 * same press does not also move or confirm ('2' and up share a flag); -8 (the clear key)
	 * deletes. Other keys are left alone.
	 */
	public final void keyPressed(int keyCode) {
		int key;
		if (keyCode >= '0' && keyCode <= '9') {
			key = keyCode - '0';
		} else if (keyCode == '*') {
			key = 10;
		} else if (keyCode == '#') {
			key = 11;
		} else if (keyCode == -8) {
			deleteChar();
			return;
		} else {
			return;
		}
		GameCanvas.keys[key] = false;
		typeKey(key);
	}

	private void typeKey(int key) {
		long now = System.currentTimeMillis();
		if (style == STYLE_NUMERIC) {
			// Keys * and # (10, 11) type nothing here, and digits stop at 60 characters.
			if (key <= 9 && text.length() < MAX_LENGTH) {
				text.append((char) ('0' + key));
			}
			return;
		}
		String letters = KEY_LETTERS[key];
		// Example on key 2: a, then b, c, 2, and back to a on a fourth repeat. Keys * and # have
		// one letter, so each press appends.
		if (key == lastKey && now - lastKeyTime < REPEAT_TIME && letters.length() > 1 && text.length() > 0) {
			// the same key again soon: the last letter becomes the next one on that key
			letterIndex = (letterIndex + 1) % letters.length();
			text.setCharAt(text.length() - 1, letters.charAt(letterIndex));
		} else if (text.length() < MAX_LENGTH) {
			letterIndex = 0;
			text.append(letters.charAt(0));
		}
		lastKey = key;
		lastKeyTime = now;
	}

	/** A white box with the text; the end of the text shows when it is wider than the box. */
	public final void paint(Graphics g) {
		if (!visible) {
			return;
		}
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, width, height);
		g.setColor(0x3A7A30);
		g.drawRect(x, y, width, height);
		String shown = getText();
		if (style == STYLE_PASSWORD) {
			StringBuffer stars = new StringBuffer();
			// Only the letter still being chosen, always the last one, shows in clear.
			boolean choosing = lastKey != -1;
			for (int i = 0; i < shown.length(); i++) {
				stars.append(choosing && i == shown.length() - 1 ? shown.charAt(i) : '*');
			}
			shown = stars.toString();
		}
		// the caret blinks twice a second
		if (System.currentTimeMillis() / 500 % 2 == 0) {
			shown = shown + "|";
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x + 2, y, width - 4, height);
		int textX = x + 3;
		// Example: width 100 leaves 94 pixels; a 120-pixel text gives overflow 26 and starts 26
		// pixels further left, so its end stays in view.
		int overflow = Fonts.body.stringWidth(shown) - (width - 6);
		if (overflow > 0) {
			textX -= overflow;
		}
		Fonts.body.drawString(g, shown, textX, y + (height - Fonts.body.getHeight()) / 2, 0);
		// The earlier clip comes back, so later drawing is not confined to the box.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
