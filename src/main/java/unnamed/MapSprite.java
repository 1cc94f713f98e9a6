package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * An object placed on the map (building, sign, NPC, label, placed item). MapScene keeps these in
 * its sprites list, sorted by posY, and paints them between the actors; posX is the left edge and
 * posY the bottom edge (the base line) of the object image.
 */
public class MapSprite extends UiComponent {
    /** Index into MapScene.tileImages; below zero (seat markers) nothing is drawn. */
    public int imageIndex = -1;
    /**
     * Image width in pixels, used only for the visibility test in draw(); the two-argument
     * constructors leave it 0, so such an object counts as visible only while posX itself is in
     * view.
     */
    public int width;

    public MapSprite() {
    }

    public MapSprite(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public MapSprite(int imageId, int x, int y, int width) {
        this.imageIndex = imageId;
        this.posX = x;
        this.posY = y;
        this.width = width;
    }

    public void paint(Graphics g) {
        draw(g);
    }

    /**
     * Draws the object image when part of it is in view.
     */
    public void draw(Graphics g) {
        if (imageIndex < 0 || MapScene.tileImages[imageIndex] == null) {
            return;
        }
        // Only the horizontal span is tested. For example, with Camera.x 100 and width 40, an
        // object at posX 60 is drawn and one at posX 59 is not.
        if (posX + width >= Camera.x && posX <= Camera.x + GameCanvas.width) {
            g.drawImage(MapScene.tileImages[imageIndex], posX, posY, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
