package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Effect {
    public byte gender;
    public String name;
    public short itemId;
    public short iconId;
    public short kind;
    public int[] prices = new int[2];
    /**
     * Shop type that sells this part (ShopScreen.shopType); only full items carry it.
     */
    public byte style;

    /**
     * iconId must be a valid index into ItemRegistry.regions; the other fields play no part in
     * drawing.
     */
    public final void draw(Graphics g, int xOffset, int yOffset, int frame) {
        ItemRegistry.regions[this.iconId].draw(g, xOffset, yOffset, frame);
    }
}
