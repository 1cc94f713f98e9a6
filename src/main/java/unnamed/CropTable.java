package unnamed;

/**
 * The crops that can be planted, as sent by farm message 91. A crop is a Sprite: label is its name,
 * originX the hours it takes to grow, originY the hours it then stays ripe, offsets the seed price
 * in xu and lượng, width the produce one harvest gives, height the farm money one produce sells
 * for, and partIndices its frames (0..6 the growth stages, 7 the icon).
 */
public final class CropTable {
	public static Sprite[] crops = new Sprite[0];

	public static Sprite getCrop(int cropId) {
		return crops[cropId];
	}
}
