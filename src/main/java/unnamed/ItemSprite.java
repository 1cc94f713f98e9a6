package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Map item placed by grid id and tile index; the tile index picks what is drawn.
 */
public final class ItemSprite extends MapSprite {
    public short offsetX;
    public short offsetY;
    /**
     * 1-based id of the map the item stands on.
     */
    public byte mapId;

    public ItemSprite() {
        super(0, 0);
    }

    public ItemSprite(int type, int x, int y, short gridId, short tileIndex) {
        super(x, y);
        this.mapId = (byte) type;
        this.offsetX = gridId;
        this.offsetY = tileIndex;
    }

    public final void paint(Graphics g) {
        ShopItem info = ItemRegistry.getDef(this.offsetY);
        ImageRegion img = ItemRegistry.regions[info.imageId];
        // Skips drawing when the item lies outside the camera view, widened by the image size.
        if ((this.posX + info.offsetX + img.width >= Camera.x)
                && (this.posX + info.offsetX - img.width <= Camera.x + GameCanvas.width)
                && (this.posY + info.offsetY + img.height >= Camera.y)
                && (this.posY + info.offsetY - img.height <= Camera.y + GameCanvas.height)) {
            img.draw(g, this.posX + info.offsetX, this.posY + info.offsetY, 20);
        }
    }

    public final void update() {
    }
}
