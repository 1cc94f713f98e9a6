package unnamed;

/**
 * Farm animal of kind 53: it wanders over the farm and, once its kind is called (Actor.called[3]),
 * walks to its pen at penPos.
 */
public final class Wanderer extends Actor {
	public static int spawnCount = 0;
	public static Point penPos;

	public Wanderer(int id) {
		// Start positions fall on a 4-pixel grid counted from (24, 48).
		super(24 + (Logger.randomInt(60) << 2), 48 + (Logger.randomInt(24) << 2), id, (byte) 53);
		// Counts every Wanderer created; nothing here ever lowers it.
		++spawnCount;
	}

	public final void chooseTarget() {
		if (this.seated && penPos != null) {
			this.setTarget(penPos);
		} else {
			this.randomizeTarget();
		}
	}

	public final void checkCalled() {
		// Only an active animal that is not already on its way answers the call.
		if (this.active && !this.seated && Actor.called[3]) {
			this.seated = true;
		}
	}

	public final void stopMoving() {
		super.stopMoving();
		// It has arrived when it stops within 20 pixels across and 15 down of the pen.
		if (this.seated && penPos != null && Logger.abs(penPos.x - this.posX) < 20 && Logger.abs(penPos.y - this.posY) < 15) {
			this.seated = false;
			this.active = false;
			Sprites.finishTrip();
			// 3 is this animal's kind index, 53 - 50.
			Sprites.recordArrival(3, this.id);
		}
		// The wait is set after every stop, whether or not it arrived.
		this.waitTicks = 100;
	}
}
