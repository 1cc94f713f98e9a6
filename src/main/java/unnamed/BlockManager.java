package unnamed;

import java.util.Vector;

/**
 * The feed grains on the farm. They are the ColorBlocks of MapScene.layers, drawn with the actors;
 * items is that same list, pointed at it again before each use.
 */
public final class BlockManager {
	/**
	 * This is the same Vector as MapScene.layers, not a copy; adding to either adds to both.
	 */
	public static Vector items = MapScene.layers;

	public static void refresh() {
		items = MapScene.layers;
	}

	/**
	 * Puts a new grain on the owner's farm, at a random 4-pixel point within 48 pixels of the
	 * feeding spot, for the animals of kind (type - 50). Nothing is added on another owner's farm
	 * or before the spot is known.
	 */
	public static void spawnAt(int kind, int owner) {
		// Grains belong to the farm on show only. Without a known feeding spot there is no point
		// to place them around.
		if (owner != FarmScreen.ownerId || FarmScreen.spot == null) {
			return;
		}
		// Each offset is a multiple of 4 counted from -48. For example, a random 5 gives spot.x -
		// 48 + 20 = spot.x - 28. The grain is a 3x3 block.
		ColorBlock grain = new ColorBlock(FarmScreen.spot.x - 48 + (Logger.randomInt(24) << 2), FarmScreen.spot.y - 48 + (Logger.randomInt(24) << 2), 3, 3);
		grain.color = 0xE8C020;
		MapScene.layers.addElement(grain);
		// Points items at MapScene.layers again, in case that field now holds another Vector.
		refresh();
	}
}
