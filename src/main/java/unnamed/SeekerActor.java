/*
 * Map actor of type 50 that roams a farm and eats grains. Seekers whose owner matches ownerId
 * wander randomly. The others trail that owner's seeker, or head for a random grain once
 * checkCalled seats them while grains exist. When movement stops, a grain in reach is removed from
 * BlockManager and the map, a new one is spawned, and the seeker waits 100 ticks.
 */
package unnamed;

public final class SeekerActor extends Actor {
	/**
	 * Compared with each seeker's owner and id; every seeker built with an id copies it as its
	 * owner.
	 */
	public static int ownerId = 0;
	public static int spawnCount = 0;
	public static int instanceCount = 0;
	public static Point target2;
	/** 2 while heading for a grain, 1 once it has eaten one */
	private int moveState;

	public SeekerActor() {
	}

	public SeekerActor(int id) {
		super(0, 0, id, (byte) 50);
		// Seekers belong to the owner of the farm shown.
		this.owner = ownerId;
		// Counts only seekers built with an id; the no-argument constructor leaves it unchanged.
		instanceCount++;
		this.target = new Point();
		// When the id equals ownerId, the seeker is placed on a 4-pixel grid from (312,72); e.g.
		// random values 10 and 5 give (352,92), and target, start and position all match.
		if (ownerId == id) {
			Point point = this.target;
			int x = 312 + (Logger.randomInt(126) << 2);
			point.x = x;
			startX = x;
			posX = x;
			point = this.target;
			int y = 72 + (Logger.randomInt(24) << 2);
			point.y = y;
			startY = y;
			posY = y;
			return;
		}
		this.chooseTarget();
		// The random fallback point is used only when isBlockedAt returns false for the current
		// position.
		if (!MapScene.isBlockedAt(this.posX, this.posY)) {
			setTarget(
					new Point(24 + (Logger.randomInt(126) << 2), 48 + (Logger.randomInt(24) << 2)));
		}
		this.posX = this.startX = this.target.x;
		this.posY = this.startY = this.target.y;
	}

	public final void update() {
		super.update();
	}

	public final void computeHeading() {
		super.computeHeading();
		// Distance is capped at 150 only for unseated seekers whose owner matches ownerId.
		if (!this.seated && this.owner == ownerId && this.distance > 150)
			this.distance = 150;
	}

	public final void chooseTarget() {
		// Seated seekers pick a random grain; others follow the owner's seeker within about 48
		// pixels.
		if (!this.seated && ownerId == this.owner) {
			this.randomizeTarget();
			return;
		}
		Point targetPoint = new Point();
		int grainCount = BlockManager.items.size();
		if (this.seated && grainCount > 0) {
			ColorBlock grain = (ColorBlock) BlockManager.items
					.elementAt(Logger.randomInt(grainCount));
			targetPoint.x = grain.posX;
			targetPoint.y = grain.posY;
			this.moveState = 2;
			setTarget(targetPoint);
			return;
		}
		int i = 0;
		int actorCount = MapScene.actors.size();
		for (; i < actorCount; i++) {
			PlayerBase actor;
			if ((actor = (PlayerBase) MapScene.actors.elementAt(i)) instanceof SeekerActor
					&& actor.owner == ownerId) {
				targetPoint = new Point(actor.posX, actor.posY);
				break;
			}
		}
		if (!MapScene.isBlockedAt(this.posX, this.posY)) {
			this.randomizeTarget();
			return;
		}
		// The offset is -48 plus a multiple of 4, so a random value of 12 lands exactly on the
		// followed seeker.
		setTarget(
				new Point(targetPoint.x - 48 + (Logger.randomInt(24) << 2),
						targetPoint.y - 48 + (Logger.randomInt(24) << 2)));
	}

	public final void checkCalled() {
		BlockManager.refresh();
		// With no grains left the seeker is unseated; otherwise only an active, unseated seeker
		// becomes seated.
		if (BlockManager.items.size() == 0) {
			this.seated = false;
			return;
		}
		if (!this.active || this.seated) {
			return;
		}
		this.seated = true;
	}

	public final void stopMoving() {
		BlockManager.refresh();
		int grainCount = BlockManager.items.size();
		// A grain within 2 pixels is collected: removed from both lists and respawned for the
		// owner.
		if (this.active && this.seated && grainCount > 0) {
			for (int i = 0; i < grainCount; i++) {
				BlockManager.refresh();
				ColorBlock grain;
				if (Logger.abs((grain = (ColorBlock) BlockManager.items.elementAt(i)).posX - this.posX) > 2
						|| Logger.abs(grain.posY - this.posY) > 2)
					continue;
				BlockManager.refresh();
				BlockManager.items.removeElement(grain);
				MapScene.layers.removeElement(grain);
				this.active = false;
				this.seated = false;
				this.moveState = 1;
				BlockManager.refresh();
				BlockManager.spawnAt(
						this.type - 50, this.owner);
				// the hen has eaten: tended as the other animals are at their pen
				Sprites.recordArrival(this.type - 50, this.id);
				// Only the first grain in reach is collected, and leaving the loop keeps
				// grainCount from being reused after the list shrinks.
				break;
			}
		}
		super.stopMoving();
		// Set after super.stopMoving, so any wait set there is replaced by 100.
		this.waitTicks = 100;
	}
}
