/*
 * Simulates a fishing line hanging from a player as a chain of segments that are pulled to a fixed
 * link length, then draws it with ripples, a hook and a bobber. `attach` picks the facing
 * direction from the map and computes the two rod anchors from the player's item 70. `update` runs
 * once per frame: it relaxes the chain forward and then backward, animates the cast and the
 * reeling, and drifts the idle line end. It then mirrors the segments into `screenSegments`, which
 * `draw` reads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Rope
{
	/**
	 * Shared by all ropes, but the arrays are sized in the constructor, so a change only affects
	 * ropes built afterwards.
	 */
	public static int segmentCount = 13;
	private static int defaultLinkLength = 11;
	
	public int direction = 1;
	
	public Player player;
	Point[] segments;
	Point[] screenSegments;
	private Point[] anchors;
	
	private int tick = 0;
	int linkLength = defaultLinkLength;

	/**
	 * Negative values move the line end upward, because screen y grows downward.
	 */
	private int fallVelocity = -8;
	int phase = 0;
	int releaseTimer = -1;
	private int maxPulseSize = 25;
	/**
	 * Only values above 0 enable the stuck swing and the bobber and effect drawing; `attach` sets
	 * it to 0.
	 */
	int attachedId = -1;
	private int lastY = -1;
	private int grabTimer;
	boolean active = false;
	boolean released = false;
	boolean pendingAttach = false;
	private boolean stuck=false;
	private Point[] pulses;
	private Point anchor;
	private Point target;
	private Point cursor;
	/**
	 * Indexed by `MapScene.dayNightState`, so that state must be 0 or 1.
	 */
	private static int[] colors = {12577266, 10341591};
	private int swingCount = 0;
	private int randomDelay = 0;
	private int animFrame = 0;
	
	public Rope()
	{
		// An x of -10 marks a ripple that has not been placed yet, which `update` checks; starting
		// sizes 0 and 15 stagger the two ripples.
		this.pulses = new Point[2];
		for (int i = 0; i < 2; i++)
			this.pulses[i] = new Point(-10, 0, i * 15);
		
		this.anchors = new Point[2];
		this.anchors[0] = new Point();
		this.anchors[1] = new Point();
		
		this.segments = new Point[segmentCount];
		this.screenSegments = new Point[segmentCount];
		for (int i = 0; i < segmentCount; i++)
		{
			this.segments[i] = new Point();
			this.screenSegments[i] = new Point();
		}
		
		this.anchor = new Point(0, 0, -1);
		this.target = new Point(0, 0, -1);
		this.cursor = new Point();
	}
	
	public final void reset()
	{
		this.tick = 0;
		this.phase = 0;
		// For a draw of 2 the line end starts rising at 12 pixels per tick.
		this.fallVelocity = -(10 + Logger.randomInt(4));
		this.releaseTimer = -1;
		this.active = false;
		this.released = false;
		this.lastY = -1;
		this.stuck=false;
	}
	
	public final void attach(Player attachment)
	{
		this.player = attachment;
		// The facing is chosen from the tile right of the tile just above the player: ids 18, 21
		// and 116 face right, all others face left.
		int tileIndex = MapScene.getTileIndex(this.player.posX, this.player.posY - 10);
		if (MapScene.tileIds[tileIndex + 1] == 18 || MapScene.tileIds[tileIndex + 1] == 21 || MapScene.tileIds[tileIndex + 1] == 116)
			this.direction = 1;
		else this.direction = -1;
		
		this.reset();
		Player owner = this.player;
		// Must follow `reset`, which sets the timer back to -1; 0 starts the pose flashing handled
		// in `update`.
		this.releaseTimer = 0;
		this.attachedId = 0;
		Item item = ItemRegistry.findItem(owner.slots, 70);
		ImageRegion firstRegion = ItemRegistry.regions[item.slotIds[3]];
		ImageRegion secondRegion = ItemRegistry.regions[item.slotIds[14]];
		int baseX = owner.posX;
		int baseY = owner.posY + owner.offsetY;
		// Each anchor sits one pixel below the right edge of item part 3 or part 14, placed
		// relative to the player's feet.
		this.anchors[0].x = baseX + item.offsetX[3] + firstRegion.width;
		this.anchors[0].y = baseY + item.offsetY[3] + 1;
		this.anchors[1].x = baseX + item.offsetX[14] + secondRegion.width;
		this.anchors[1].y = baseY + item.offsetY[14] + 1;
		this.anchor.state = -1;
		if(attachment.id == GameMidlet.player.id){
			ParkScreen.getInstance().doAction((byte) 13);
		}
	}
	
	public final void collapse()
	{
		// A nonzero tick is what enables the chain relaxation in `update`.
		tick++;
		this.linkLength = defaultLinkLength;
		for (int i = 0; i < segmentCount; i++)
		{
			this.segments[i].x = this.anchors[1].x;
			this.segments[i].y = this.anchors[1].y;
		}
	}

	/**
	 * The root follows anchor 1 with pose 13 or anchor 0 with pose 2, the same two poses that the
	 * release timer alternates.
	 */
	public final void selectAnchor(int anchorId)
	{
		this.segments[0].x = this.anchors[anchorId].x;
		this.segments[0].y = this.anchors[anchorId].y;
		if (anchorId == 1)
			this.player.state = 13;
		else
			this.player.state = 2;
	}
	
	public final void update()
	{
		if (this.player == null)
			return;
		
		// the local player's line end follows the fishing game's catch position
		if (this.player.id==GameMidlet.player.id&&this.active && !this.released && main.GameCanvas.tick % 4 == 2)
		{
			this.segments[segmentCount - 1].x = FishingGame.getInstance().catchX - FishingGame.getInstance().tension / 10;
			if (this.lastY == -1)
				this.lastY = this.segments[segmentCount - 1].y;
			// `lastY` is latched once, so the jitter stays within a few pixels of the first y
			// instead of building up.
			this.segments[segmentCount - 1].y = this.lastY + 3 - Logger.randomInt(6);
		}
		
		int i;
		if (this.tick != 0)
		{
			// Phase 1 means an earlier pass moved nothing, so the line has settled and now sags 6
			// pixels per tick.
			if (this.phase == 1)
			{
				for (i = 1; i < segmentCount - 2; i++)
					this.segments[i].y += 6;
				if (this.stuck && this.attachedId > 0)
				{
					this.swingCount++;
					// Swing schedule: tick 1 shifts 6 left, ticks 5–7 shift 6 right each, ticks
					// 8–14 rest, and after that a random countdown runs before the cycle restarts.
					if (this.swingCount<2)
					{
						for (i = 1; i < segmentCount; i++)
							this.segments[i].x -= 6;
					}
					else if (this.swingCount > 4&&this.swingCount<8 )
					{
						for (i = 1; i < segmentCount; i++)
							this.segments[i].x += 6;
					}
					else if (this.swingCount>14)
					{
						this.randomDelay--;
						if (this.randomDelay < 0)
						{
							this.swingCount = 0;
							this.randomDelay = Logger.randomInt(20);
						}
					}
				}
				else
					this.randomDelay = Logger.randomInt(20);
				// Shortens the links once, from the default 11 to 7.
				if (this.linkLength == defaultLinkLength)
					this.linkLength = 7;
			}
			
			int moved = 0;
			int last = segmentCount - 1;
			int tailFactor = 1;
			// When settled and not released, the forward pass skips the last segment so the
			// drifting end stays where it is; once released, every segment is pulled.
			if (this.released)
				tailFactor = 0;
			
			int dist;
			Point segment;
			// pull each segment toward the previous one
			for (int index = 1; index < segmentCount - this.phase * tailFactor; index++)
				if ((dist = Logger.distance((segment = this.segments[index]).x, segment.y, this.segments[index - 1].x, this.segments[index - 1].y)) > this.linkLength + 1)
				{
					moved = 1;
					// The whole surplus is moved at once; for example, a distance of 15 with link
					// length 11 moves the segment 4 pixels toward its neighbour.
					int excess = dist - this.linkLength;
					int y = 0;
					int angle = Logger.angle(this.segments[index - 1].x - segment.x, -(this.segments[index - 1].y - segment.y));
					// Shifting right by 10 divides by 1024; y is negated both in the angle and in
					// the result because screen y points down.
					int dx = excess * Logger.cos(Logger.toIndex(angle)) >> 10;
					int dy = -(excess * Logger.sin(Logger.toIndex(angle))) >> 10;
					segment.x += dx;
					segment.y += dy;
				}
			
			// The arc is parabolic: at velocity -12 the end rises 12, then 11 and so on, and
			// starts falling after 12 ticks, moving 10 right each tick.
			if (this.segments[last].y < this.player.posY + this.player.offsetY + 5)
			{
				this.segments[last].x += 10;
				this.segments[last].y += this.fallVelocity;
				this.fallVelocity++;
			}
			
			// then pull each segment toward the next one
			if (!this.released)
				for (int index = last - 1; index > 0; index--)
					if ((dist = Logger.distance((segment = this.segments[index]).x, segment.y, this.segments[index + 1].x, this.segments[index + 1].y)) > this.linkLength + 1)
					{
						moved = 1;
						int angle = Logger.angle(this.segments[index + 1].x - segment.x, -(this.segments[index + 1].y - segment.y));
						int excess;
						int dx = (excess = dist - this.linkLength) * Logger.cos(Logger.toIndex(angle)) >> 10;
						int dy = -(excess * Logger.sin(Logger.toIndex(angle))) >> 10;
						segment.x += dx;
						segment.y += dy;
					}
			
			if (moved == 0)
				this.phase = 1;
		}
		
		// Every fourth frame the pose toggles between 2 and 13; after more than 16 ticks, on a
		// pose-13 switch, the line collapses onto anchor 1.
		if (this.releaseTimer != -1)
		{
			this.releaseTimer++;
			if (main.GameCanvas.tick % 4 == 2)
				if (this.player.state == 2)
				{
					this.player.state = 13;
					if (this.releaseTimer > 16)
					{
						this.collapse();
						this.releaseTimer = -1;
					}
				}
				else
					this.player.state = 2;
		}
		
		if (this.active)
		{
			// Reeling shortens the links by one every 6 frames, down to 4.
			if (this.linkLength > 4 && main.GameCanvas.tick % 6 == 3)
				this.linkLength--;
			
			// Other players' ropes alternate their root between the two anchors to animate the
			// rod.
			if (!this.released && main.GameCanvas.tick % 6 == 3&&this.player!=GameMidlet.player)
				if (this.player.state == 2)
					this.selectAnchor(1);
				else
					this.selectAnchor(0);
			
			if (this.released && this.linkLength <= 4)
			{
				this.linkLength = 2;
				int unsettled = 0;
				if(!this.stuck)
				{
					for (i = 0; i < segmentCount - 1; i++)
					{
						Point point = this.segments[i];
						// A pair counts as unsettled when its x values differ by more than 1; with
						// none left the line becomes stuck and the anchor is marked -2.
						if ((Logger.abs(this.segments[i + 1].x - point.x) <= 1 ? 1 : 0) == 0)
							unsettled++;
					}
				}
				if (unsettled== 0&&!this.stuck)
				{
					this.anchor.state = -2;
					this.stuck=true;
				}
			}
		}
		
		if (this.pendingAttach)
		{
			// Attaching is delayed until the player is in one of the two rod poses.
			boolean ready = this.player.state == 2 || this.player.state == 13;
			
			if (ready)
			{
				this.attach(this.player);
				this.pendingAttach = false;
			}
		}
		
		if (this.phase != 0)
		{
			// Ripples restart from the hook each time their size returns to 0. They grow twice as
			// fast while active and then also get 10 more size before resetting.
			for (i = 0; i < 2; i++)
			{
				if (this.pulses[i].state == 0 || this.pulses[i].x == -10)
				{
					this.pulses[i].x = this.screenSegments[segmentCount - 2].x;
					this.pulses[i].y = this.screenSegments[segmentCount - 2].y;
				}
				
				if (this.active)
					this.pulses[i].state += 2;
				else
					this.pulses[i].state++;
				if (this.pulses[i].state > this.maxPulseSize + (this.active ? 10 : 0))
					this.pulses[i].state = 0;
			}
		}
		
		if (!this.active && !this.released)
		{
			if (this.phase == 1)
			{
				// -1 means no rest point yet; the current line end becomes the anchor, the target
				// and the cursor.
				if (this.anchor.state == -1)
				{
					this.anchor.x = this.target.x = this.cursor.x = this.segments[segmentCount - 1].x;
					this.anchor.y = this.target.y = this.cursor.y = this.segments[segmentCount - 1].y;
					this.anchor.state = 0;
					this.grabTimer = -1;
				}
				
				// drift the line end toward a random target near the anchor
				int dx = this.cursor.x - this.target.x;
				int dy = this.cursor.y - this.target.y;
				// The cursor steps one pixel per axis every other frame toward the target, and
				// only while no wait is running.
				if (this.grabTimer > 0)
					this.grabTimer--;
				if (this.grabTimer <= 0 && main.GameCanvas.tick % 2 == 1)
				{
					if (Logger.abs(dx) > 0)
					{
						if (dx > 0)
							this.cursor.x--;
						else
							this.cursor.x++;
						
						this.segments[segmentCount - 1].x = this.cursor.x;
					}
					
					if (Logger.abs(dy) > 0)
					{
						if (dy > 0)
							this.cursor.y--;
						else
							this.cursor.y++;
						
						this.segments[segmentCount - 1].y = this.cursor.y;
					}
				}
				
				// On arrival it waits for 50 plus a random count of frames, then picks a new
				// target up to 10 pixels to either side of the anchor and slightly below it.
				if (Logger.abs(dx) <= 0 && Logger.abs(dy) <= 0)
				{
					this.grabTimer = 50 + Logger.randomInt(100);
					this.target.x = this.anchor.x + 10 - Logger.randomInt(20);
					this.target.y = this.anchor.y + Logger.randomInt(6);
				}
			}
		}
		
		// mirror the segments around the player according to the facing direction
		for (i = 0; i < segmentCount; i++)
		{
			Point segment = this.segments[i];
			Point screenSegment=this.screenSegments[i];
			// Facing left reflects x around the player: with posX 100, a segment at 130 is shown
			// at 70.
			int offset = segment.x - this.player.posX;
			// The hook point is only moved when it is more than one pixel off, which keeps the
			// hook image from jittering.
			if (i != segmentCount - 2 || Logger.abs(screenSegment.x - (this.player.posX + this.direction * offset)) > 1)
				screenSegment.x = this.player.posX + this.direction * offset;
			
			screenSegment.y = segment.y;
		}
	}
	
	public final void draw(Graphics graphics)
	{
		// Nothing is drawn while waiting to attach or while the rod pose is flashing.
		if (!this.pendingAttach && this.releaseTimer==-1)
		{
			// Ripples are drawn only when the first ripple is inside the camera, as ellipses twice
			// as wide as they are tall.
			if (this.phase != 0 && !this.released && this.pulses[0].x > Camera.x && this.pulses[0].x < Camera.x + GameCanvas.width)
			{
				graphics.setColor(colors[MapScene.dayNightState]);
				for (int i = 0; i < 2; i++)
					graphics.drawRoundRect(this.pulses[i].x - this.pulses[i].state / 2, this.pulses[i].y - this.pulses[i].state / 4, this.pulses[i].state, this.pulses[i].state / 2, this.pulses[i].state, this.pulses[i].state);
			}
			
			graphics.setColor(8685448);
			if (this.screenSegments[0].x > Camera.x && this.screenSegments[0].x < Camera.x + GameCanvas.width || this.screenSegments[segmentCount - 1].x > Camera.x && this.screenSegments[segmentCount - 1].x < Camera.x + GameCanvas.width)
			{
				// Once settled, the last link is left out, and links reaching more than 20 pixels
				// below the player's base are skipped.
				for (int i = 0; i < segmentCount - 1 - this.phase; i++)
					if (this.screenSegments[i + 1].y < this.player.posY + this.player.offsetY + 20)
						graphics.drawLine(this.screenSegments[i].x, this.screenSegments[i].y, this.screenSegments[i + 1].x, this.screenSegments[i + 1].y);
				
				if (this.phase == 0 && this.screenSegments[segmentCount - 1].y < this.player.posY + this.player.offsetY + 10)
				{
					graphics.setColor(0);
					graphics.fillRect(this.screenSegments[segmentCount - 1].x, this.screenSegments[segmentCount - 1].y, 2, 2);
				}
				
				// Anchor 3 combines `HCENTER` and `VCENTER`, so the hook image is centred on the
				// second-to-last point.
				graphics.drawImage(FishingGame.getInstance().hookImage, screenSegments[segmentCount - 2].x,
						this.screenSegments[segmentCount - 2].y, 3);
				
				if(this.released&&this.attachedId>0){
					this.animFrame++;
					
					// `animFrame` cycles through 0 to 5, so `animFrame / 3` picks frame 0 or 1,
					// three draws each.
					if (this.animFrame >= 6)
						this.animFrame = 0;
				FishingGame.getInstance().bobber.drawFrame(0 + this.animFrame / 3, this.screenSegments[segmentCount - 2].x + 2, this.screenSegments[segmentCount - 2].y + 4, 0, 24,graphics);
					
					// The effect is shown for 4 frames out of every 10, which makes it blink.
					if (GameCanvas.tick%10>5) {
						Effect effect = ItemRegistry.getEffect(this.attachedId);
						if (effect != null)
							effect.draw(graphics, this.player.posX, this.player.posY - 55, 3);
					}
				}
			}
		}
	}
}
