package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The view onto the map: x and y are the map position of the screen's top-left corner. It eases
 * toward targetX/targetY by at most speed pixels a step and, on maps, follows the local player
 * without showing anything outside the map.
 */
public final class Camera {
	public static int x;
	public static int y;
	public static int targetX;
	public static int targetY;
	/** While set (the bus scene moves the view itself) the camera does not follow the player. */
	public static boolean locked;
	/** Steps taken so far; screens read it as a clock. */
	public static int time;
	private static int speed = 80;
	private static int maxX;
	private static int maxY;
	private static Camera instance;

	public static Camera getInstance() {
		if (instance == null) {
			instance = new Camera();
		}
		return instance;
	}

	/** Largest step in pixels per frame. */
	public static void setSpeed(int pixels) {
		// At least 1, so step can never stall or push the view the wrong way.
		speed = pixels > 0 ? pixels : 1;
	}

	/**
	 * Takes the size of the map just loaded (id) from MapScene and jumps to the player at once.
	 */
	public static void setMapBounds(int id) {
		// Negative when the map is narrower than the screen; clamp then centres the map.
		maxX = MapScene.mapColumns * MapScene.tileSize - GameCanvas.width;
		maxY = MapScene.mapRows * MapScene.tileSize - GameCanvas.height;
		aimAtPlayer();
		// Jumps instead of easing, so a new map does not scroll in from the old position.
		x = targetX;
		y = targetY;
	}

	/** One step toward the target, a quarter of the way but no more than speed pixels. */
	public final void update() {
		time++;
		x += step(targetX - x);
		y += step(targetY - y);
	}

	/** One step of following the local player on a map; a locked camera stays where it is. */
	public final void follow() {
		if (locked) {
			// The clock keeps running while locked.
			time++;
			return;
		}
		aimAtPlayer();
		update();
	}

	private static void aimAtPlayer() {
		if (GameMidlet.player == null) {
			return;
		}
		targetX = clamp(GameMidlet.player.posX - GameCanvas.width / 2, maxX);
		targetY = clamp(GameMidlet.player.posY - GameCanvas.height / 2, maxY);
	}

	/** 0..max, or centred (negative) when the map is smaller than the screen. */
	private static int clamp(int value, int max) {
		if (max < 0) {
			// For example, a map 200 pixels wide on a 240 screen gives max -40 and x -20, leaving
			// 20 pixels on each side.
			return max / 2;
		}
		if (value < 0) {
			return 0;
		}
		return value > max ? max : value;
	}

	private static int step(int distance) {
		// Distances under 4 are covered at once, so the view always lands exactly on the target.
		// For example, 10 moves 2, 3 moves 3, and 400 moves only speed (80 by default).
		int move = distance / 4;
		if (move == 0) {
			move = distance;
		}
		if (move > speed) {
			return speed;
		}
		return move < -speed ? -speed : move;
	}
}
