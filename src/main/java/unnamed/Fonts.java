package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The text fonts, drawn with the phone's own fonts (no bitmap font files). Each static field is
 * one role the screens draw with; several roles share one object. Also holds the string helpers.
 */
public final class Fonts {
	/** Plain small black text: lists, labels, dialogs, soft keys. */
	private static final Fonts plain = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
	/** Bold small black text: titles, names. */
	private static final Fonts strong = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x000000);
	/** Bold medium text: big messages. */
	private static final Fonts heading = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x000000);
	/** Yellow bold text: money and gained points. */
	private static final Fonts gold = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFCC00);
	/** White bold text: floating texts over the map. */
	private static final Fonts light = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);

	public static Fonts font = plain;
	public static Fonts smallFont = plain;
	public static Fonts small = plain;
	public static Fonts normal = plain;
	public static Fonts regular = plain;
	public static Fonts normalFont = plain;
	public static Fonts mainFont = plain;
	public static Fonts textFont = plain;
	public static Fonts body = plain;
	public static Fonts defaultFont = plain;
	public static Fonts infoFont = plain;
	public static Fonts timeFont = plain;
	public static Fonts bold = strong;
	public static Fonts title = strong;
	public static Fonts nameFont = strong;
	public static Fonts label = strong;
	public static Fonts titleFont = strong;
	public static Fonts large = heading;
	public static Fonts big = heading;
	public static Fonts moneyFont = gold;
	public static Fonts altFont = gold;
	public static Fonts outlineFont = light;

	/**
	 * Glyph strip, transparent but for the two arrow glyphs screens cut out of it and turn with a
	 * transform: a black left arrow 9x15 at y 300 and a green one 9x13 at y 1885 (drawn over the
	 * black one to mark it, and on the touch keypad).
	 */
	public Image image;
	/**
	 * Keep this without an initializer: it is declared after the instances, so one would run after
	 * their constructors and reset it.
	 */
	private static Image glyphStrip;
	private final Font face;
	private final int color;

	private Fonts(int style, int size, int color) {
		this.face = Font.getFont(Font.FACE_SYSTEM, style, size);
		this.color = color;
		if (glyphStrip == null) {
			// Width 9, 1900 rows: pixel (x, row) sits at row * 9 + x; the green arrow ends on row
			// 1897.
			int[] pixels = new int[9 * 1900];
			drawLeftArrow(pixels, 300, 15, 0xFF000000);
			drawLeftArrow(pixels, 1885, 13, 0xFF10A010);
			glyphStrip = Image.createRGBImage(pixels, 9, 1900, true);
		}
		this.image = glyphStrip;
	}

	/** A filled triangle 9 wide and height tall, its tip at the left, from row top of the strip. */
	private static void drawLeftArrow(int[] pixels, int top, int height, int color) {
		int middle = height / 2;
		for (int row = 0; row < height; row++) {
			// Height 15 gives middle 7, so row 0 starts at x 8 and row 7 at x 0. Height must be at
			// least 2, or middle is 0 and the division throws.
			int from = Math.abs(row - middle) * 8 / middle;
			for (int x = from; x < 9; x++) {
				pixels[(top + row) * 9 + x] = color;
			}
		}
	}

	/**
	 * Draws text with its top at y; align 0 = x is the left edge, 1 = the right edge, 2 = the
	 * centre.
	 */
	public final void drawString(Graphics g, String text, int x, int y, int align) {
		if (text == null) {
			return;
		}
		int anchor = Graphics.TOP | Graphics.LEFT;
		if (align == 1) {
			anchor = Graphics.TOP | Graphics.RIGHT;
		} else if (align == 2) {
			anchor = Graphics.TOP | Graphics.HCENTER;
		}
		// Font and colour are set on each call and stay set on g afterwards.
		g.setFont(face);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	public final int stringWidth(String text) {
		return text == null ? 0 : face.stringWidth(text);
	}

	public final int getHeight() {
		return face.getHeight();
	}

	/**
	 * Breaks text into lines no wider than width, at spaces where it can and inside a word only
	 * when the word alone is too wide; a newline always starts a new line.
	 */
	public final String[] wrap(String text, int width) {
		Vector lines = new Vector();
		if (text == null) {
			text = "";
		}
		String[] paragraphs = split(text, "\n");
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			while (stringWidth(rest) > width) {
				// the longest head that fits, cut at the last space in it when there is one
				int end = rest.length();
				// end stops at 1, so each line takes at least one character and rest always
				// shrinks.
				while (end > 1 && stringWidth(rest.substring(0, end)) > width) {
					end--;
				}
				int space = rest.lastIndexOf(' ', end);
				if (space > 0) {
					end = space;
				}
				lines.addElement(rest.substring(0, end));
				// trim drops the space at the cut, so the next line does not start with it.
				rest = rest.substring(end).trim();
			}
			// The remainder is always added, so empty text or a trailing newline yields an empty
			// line.
			lines.addElement(rest);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Splits text at every separator; empty pieces are kept, so "a::b" gives "a", "", "b".
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int at;
		// separator must not be empty: it would be found at start every time and the loop would
		// never end.
		while ((at = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, at));
			start = at + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Replaces every occurrence of target in text by replacement.
	 */
	public static String replace(String text, String target, String replacement) {
		StringBuffer out = new StringBuffer();
		int start = 0;
		int at;
		// Matches do not overlap: "aaa" with target "aa" is replaced once.
		while ((at = text.indexOf(target, start)) != -1) {
			out.append(text.substring(start, at)).append(replacement);
			start = at + target.length();
		}
		return out.append(text.substring(start)).toString();
	}
}
