package unnamed;

import java.util.Vector;

/**
 * Definition of a map object (furniture) from the -40 list.
 */
public final class ShopItem {
    public short id;
    public String name;
    public String description;
    public short iconId;
    /**
     * Region (index into ItemRegistry.regions) drawn on the map.
     */
    public short imageId;
    /**
     * Drawing offset of the region from the tile the object stands on.
     */
    public byte offsetX;
    /**
     * Both offsets are bytes, so they stay within -128 to 127.
     */
    public byte offsetY;
    public int price;
    public byte currency;
    /**
     * Tiles the object covers, as Points relative to its own tile.
     */
    public Vector footprint;
}
