package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A playing card of the Phỏm table. The id byte is rank * 4 + suit for ranks 0..12 (A, 2, ..., 10,
 * J, Q, K) and suits 0..3 (bích, chuồn, rô, cơ), so 0 is the ace of spades and 51 the king of
 * hearts. Cards are drawn with plain shapes, so they need no images.
 */
public final class Card {
    /**
     * Indexed by rank, 0..12.
     */
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static Font rankFont;
    /**
     * The card id.
     */
    public byte value;
    /**
     * The set (phỏm) the card is put in while laying down, 1..3; 0 when in none.
     */
    public byte type;
    public boolean selected;
    /**
     * Taken from another player's discards; such a card must end up in a set.
     */
    public boolean eaten;

    public Card(byte id) {
        this.value = id;
    }

    /**
     * Prepares the drawing of cards; called when a card table is first set up.
     */
    public static void init() {
        if (rankFont == null) {
            rankFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        }
    }

    public static int rankOf(int id) {
        return id >> 2;
    }

    public static int suitOf(int id) {
        return id & 3;
    }

    /**
     * The points the card counts for when left in the hand: A is 1, K is 13.
     */
    public static int pointsOf(int id) {
        return rankOf(id) + 1;
    }

    /**
     * Whether the cards make a set (phỏm): three or more of one rank, or three or more of one suit
     * in a row (A is low only).
     */
    public static boolean isSet(int[] ids, int count) {
        // Fewer than three cards never make a set. With three or more, one shared rank is enough.
        if (count < 3) {
            return false;
        }
        boolean sameRank = true;
        boolean sameSuit = true;
        for (int i = 1; i < count; i++) {
            sameRank &= rankOf(ids[i]) == rankOf(ids[0]);
            sameSuit &= suitOf(ids[i]) == suitOf(ids[0]);
        }
        if (sameRank) {
            return true;
        }
        if (!sameSuit) {
            return false;
        }
        // A straight flush: sorted ranks must step by one.
        int[] ranks = new int[count];
        for (int i = 0; i < count; i++) {
            ranks[i] = rankOf(ids[i]);
        }
        for (int i = 1; i < count; i++) {
            for (int j = i; j > 0 && ranks[j - 1] > ranks[j]; j--) {
                int t = ranks[j];
                ranks[j] = ranks[j - 1];
                ranks[j - 1] = t;
            }
        }
        for (int i = 1; i < count; i++) {
            if (ranks[i] != ranks[i - 1] + 1) {
                return false;
            }
        }
        return true;
    }

    public final void paint(Graphics g, int x, int y, int w, int h) {
        paintFace(g, this.value, x, y, w, h);
    }

    /**
     * A white card with its rank in the corner and its suit below; red for rô and cơ.
     */
    public static void paintFace(Graphics g, int id, int x, int y, int w, int h) {
        init();
        g.setColor(0xFFFFFF);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(0x404040);
        g.drawRoundRect(x, y, w, h, 6, 6);
        int suit = suitOf(id);
        // Suits 2 and 3 (rô, cơ) are red.
        int color = suit >= 2 ? 0xD01010 : 0x101010;
        g.setColor(color);
        g.setFont(rankFont);
        // % 13 keeps ids above 51 inside the table; id 52 would show as "A".
        g.drawString(RANKS[rankOf(id) % 13], x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
        // The suit fits below the rank text and is at most 12 pixels. Below 4 it is not drawn. For
        // example, w 20 and h 28 with a 13-pixel font gives min(16, 12) = 12.
        int size = Math.min(w - 4, h - rankFont.getHeight() - 3);
        if (size > 12) {
            size = 12;
        }
        if (size >= 4) {
            paintSuit(g, suit, x + w / 2 - size / 2, y + rankFont.getHeight() + 1, size);
        }
    }

    private static void paintSuit(Graphics g, int suit, int x, int y, int s) {
        int half = s / 2;
        switch (suit) {
            case 0:
                // bích: an upside-down heart with a stem
                g.fillTriangle(x, y + s * 2 / 3, x + s, y + s * 2 / 3, x + half, y);
                g.fillArc(x, y + s / 3, half + 1, half + 1, 0, 360);
                g.fillArc(x + half, y + s / 3, half + 1, half + 1, 0, 360);
                g.fillTriangle(x + half, y + half, x + half - 2, y + s, x + half + 2, y + s);
                break;
            case 1:
                // chuồn: three leaves and a stem
                g.fillArc(x + s / 4, y, half + 1, half + 1, 0, 360);
                g.fillArc(x, y + s / 3, half + 1, half + 1, 0, 360);
                g.fillArc(x + half, y + s / 3, half + 1, half + 1, 0, 360);
                g.fillTriangle(x + half, y + half, x + half - 2, y + s, x + half + 2, y + s);
                break;
            case 2:
                // rô: a diamond
                g.fillTriangle(x + half, y, x, y + half, x + s, y + half);
                g.fillTriangle(x + half, y + s, x, y + half, x + s, y + half);
                break;
            default:
                // cơ: a heart
                g.fillArc(x, y, half + 1, half + 1, 0, 360);
                g.fillArc(x + half, y, half + 1, half + 1, 0, 360);
                g.fillTriangle(x, y + s / 3, x + s + 1, y + s / 3, x + half, y + s);
                break;
        }
    }

    /**
     * The back of a card, for the cards of the others and the draw pile.
     */
    public static void paintBack(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x1E4F9C);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x, y, w, h, 6, 6);
        // An inner frame 3 pixels in from the edge.
        g.drawRect(x + 3, y + 3, w - 6, h - 6);
    }
}
