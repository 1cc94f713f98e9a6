package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Effect {
    public byte kind;
    public String label;
    public short width;
    public short spriteIndex;
    public short height;
    public int[] offsets = new int[2];

    /**
     * spriteIndex must be a valid index into ItemRegistry.entries; the other fields play no part
     * in drawing.
     */
    public final void draw(Graphics g, int xOffset, int yOffset, int frame) {
        ItemRegistry.entries[this.spriteIndex].draw(g, xOffset, yOffset, frame);
    }
}
