package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A speech bubble: wrapped text in a white rounded box with a tail pointing down at (x, y), shown
 * for a number of painted frames. The owner places it with setPosition before painting and drops
 * it once isExpired() is true.
 */
public final class SpeechBubble {
    private static final int maxWidth = 100;
    private String[] lines;
    private int width;
    /** Height of the box, tail excluded. */
    public int height;
    private int x;
    private int y;
    private int remaining;

    public SpeechBubble(int duration, String text) {
        setText(duration, text);
    }

    /**
     * Replaces the text and restarts the time shown, so a bubble can be reused for the next line.
     */
    public final void setText(int duration, String text) {
        this.remaining = duration;
        // Lines are wrapped to the 100-pixel limit before any is measured.
        this.lines = Fonts.small.wrap(text, maxWidth);
        this.width = 0;
        for (int i = 0; i < lines.length; i++) {
            int w = Fonts.small.stringWidth(lines[i]);
            if (w > width) {
                width = w;
            }
        }
        // This adds 4 pixels on each side of the widest line, so a 60-pixel line gives a 68-pixel
        // box.
        this.width += 8;
        // This adds 2 pixels above and below the text, so two lines of a 12-pixel font give a
        // height of 28.
        this.height = lines.length * Fonts.small.getHeight() + 4;
    }

    /**
     * x is the centre of the box and y the tip of its tail.
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean isExpired() {
        return remaining <= 0;
    }

    /**
     * Each paint counts one frame of the time shown.
     */
    public final void paint(Graphics g) {
        // The count stops at 0, so painting after expiry still draws the bubble and isExpired
        // stays true.
        if (remaining > 0) {
            remaining--;
        }
        int left = x - width / 2;
        // The box ends 5 pixels above y, and the tail fills that gap down to its tip.
        int top = y - 5 - height;
        g.setColor(0);
        // The black box is one pixel larger all round and is painted first, so it shows as the
        // border.
        g.fillRoundRect(left - 1, top - 1, width + 2, height + 2, 8, 8);
        g.setColor(0xFFFFFF);
        g.fillRoundRect(left, top, width, height, 8, 8);
        // The tail starts one row inside the box so no line shows between them.
        g.fillTriangle(x - 4, top + height - 1, x + 4, top + height - 1, x, y);
        g.setColor(0);
        g.drawLine(x - 4, top + height, x, y);
        g.drawLine(x + 4, top + height, x, y);
        for (int i = 0; i < lines.length; i++) {
            Fonts.small.drawString(g, lines[i], x, top + 2 + i * Fonts.small.getHeight(), 2);
        }
    }
}
