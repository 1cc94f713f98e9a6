package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every actor on the map, players and farm animals alike: id, name, facing, state and
 * the speech bubble. The map sorts actors by posY (the feet) and paints them through paint(),
 * which hands over to draw(); subclasses draw their body and then call super.draw() for the
 * bubble.
 */
public class PlayerBase extends UiComponent {
    /**
     * Facing of an actor turned to the left: the mirror transform its frames are drawn with
     * (Sprite.TRANS_MIRROR). 0 faces right.
     */
    public static final byte leftDir = 2;

    public int id;
    public String name = "";
    /** Where the current move started; animals measure their walk from it. */
    public int startX;
    public int startY;
    /** Transform the frames are drawn with: 0 or leftDir. */
    public byte facing;
    /** Direction the actor looks to, sent with each move (players) or walk sign (animals). */
    public byte direction;
    /** Pose; its meaning is up to the subclass (players: 0 standing, 1 walking, 2.. actions). */
    public byte state;
    /** Animation frame counter. */
    public int frame;
    public int moveSpeed;
    public int currentSpeed;
    public int pathIndex;
    /** Id of the player an animal belongs to. */
    public int owner;
    public int status;
    public SpeechBubble bubble;

    public PlayerBase() {
    }

    public void paint(Graphics g) {
        draw(g);
    }

    /**
     * Draws what every actor shares: the speech bubble over its head.
     */
    public void draw(Graphics g) {
        if (bubble != null) {
            // The bubble is placed 45 pixels above the feet on every draw, so it follows the
            // actor.
            bubble.setPosition(posX, posY - 45);
            bubble.paint(g);
        }
    }

    /**
     * An expired bubble is dropped.
     */
    public void update() {
        // Bubbles expire only through update(); an actor that is not updated keeps its bubble.
        if (bubble != null && bubble.isExpired()) {
            bubble = null;
        }
    }

    /**
     * True when the point dx, dy away from the start of the current move is on a blocking tile.
     */
    public boolean isBlocked(int dx, int dy) {
        // Distances are measured from the start of the move, not from posX and posY.
        return MapScene.isBlockedAt(startX + dx, startY + dy);
    }

    public void stopMoving() {
        // The start moves to where the actor stopped, so later isBlocked checks measure from
        // there.
        startX = posX;
        startY = posY;
        currentSpeed = 0;
        pathIndex = 0;
    }
}
