package unnamed;

/**
 * One item a player owns: worn on the body or kept in the chest.
 */
public final class AvatarSlot {
    public short itemId;
    /**
     * Wear in percent, 0 to 100; the bag shows durability as 100 - wear.
     */
    public int wear;
    /**
     * Extra line shown under the item name in the bag; "" shows none.
     */
    public String note = "";

    public AvatarSlot() {
    }

    /**
     * A new slot starts with wear 0 and an empty note.
     */
    public AvatarSlot(short itemId) {
        this.itemId = itemId;
    }
}
