package unnamed;

/**
 * Wearable catalogue part (kind -1, or a variant of one when kind is 0 or more).
 */
public final class Item extends Effect {
    /**
     * Body slot: 10 trousers, 20 shirt, 30 face, 40 eyes, 50 hair, 70 fishing rod.
     */
    public byte type;
    public byte requiredLevel;
    /**
     * Id of the base item a variant belongs to; -1 for a base item.
     */
    public short baseId;
    /**
     * Region id (index into ItemRegistry.regions) of each of the 15 animation frames, with the
     * offset of that frame from the player's feet.
     */
    public short[] slotIds;
    /**
     * offsetX and offsetY hold one value per frame, like slotIds; variants share the base's
     * arrays.
     */
    public byte[] offsetX;
    public byte[] offsetY;
}
