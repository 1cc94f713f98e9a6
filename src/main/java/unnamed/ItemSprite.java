package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Map item placed by grid id and tile index; the tile index picks what is drawn.
 */
public final class ItemSprite extends Sprite {
    public short offsetX;
    public short offsetY;

    public ItemSprite() {
    }

    public ItemSprite(int type, int x, int y, short gridId, short tileIndex) {
        this.kind = (byte) type;
        this.x = x;
        this.y = y;
        this.offsetX = gridId;
        this.offsetY = tileIndex;
    }

    public final void paint(Graphics g) {
        ItemInfo info = ItemRegistry.find(this.offsetY);
        ImageRegion img = ItemRegistry.images[info.imageIndex];
        // Skips drawing when the item lies outside the camera view, widened by the image size. The
        // top edge only checks y against the camera's y.
        if ((this.x + info.offsetX + img.width >= Camera.x)
                && (this.x + info.offsetX - img.width <= Camera.x + GameCanvas.width)
                && (this.y >= Camera.y)
                && (this.y + info.offsetY - img.height <= Camera.y + GameCanvas.height)) {
            img.draw(g, this.x + info.offsetX, this.y + info.offsetY, 20);
        }
    }

    public final void update() {
    }
}
