package unnamed;

/**
 * A seed chosen as a gift for a farm's owner.
 */
public final class GiftTarget {
	public int receiverId;
	public int crop;

	/**
	 * Keeps the receiver's player id and the crop chosen for him.
	 */
	public GiftTarget(int receiverId, int crop) {
		this.receiverId = receiverId;
		this.crop = crop;
	}
}
