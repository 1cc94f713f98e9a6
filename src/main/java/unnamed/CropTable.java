package unnamed;

/**
 * The crops that can be planted, as sent by farm message 91. A crop's growHours is the hours it
 * takes to grow, ripeHours the hours it then stays ripe, prices the seed price in xu and lượng,
 * harvestYield the produce one harvest gives, producePrice the farm money one produce sells for,
 * and frames its frames (0..6 the growth stages, 7 the icon).
 */
public final class CropTable {
	/**
	 * Empty until farm message 91 arrives; FarmScreen.openFor asks for it while the length is 0.
	 */
	public static Crop[] crops = new Crop[0];

	public static Crop getCrop(int cropId) {
		return crops[cropId];
	}
}
