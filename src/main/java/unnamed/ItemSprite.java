package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Map item placed by grid id and definition id; the definition id picks what is drawn.
 */
public final class ItemSprite extends MapSprite {
    public short gridId;
    public short defId;
    /**
     * 1-based id of the map the item stands on.
     */
    public byte mapId;

    public ItemSprite() {
        super(0, 0);
    }

    public ItemSprite(int mapId, int x, int y, short gridId, short defId) {
        super(x, y);
        this.mapId = (byte) mapId;
        this.gridId = gridId;
        this.defId = defId;
    }

    public final void paint(Graphics g) {
        ShopItem info = ItemRegistry.getDef(this.defId);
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
