/*
 * Runs the park fishing minigame. Touching a water tile sends a start request, and the callbacks
 * startHook, onBite, onCastFailed, onFishCaught and showResult create, arm and remove Rope effects
 * in ParkScreen.effects. For the local player a bite starts an arrow-key round: update drains
 * tension and slides the arrow strip, onKeyPressed turns keypad presses into flags, and
 * processKeys checks those flags against a random sequence, raising tension on a right key.
 * endRound reports the outcome and waits for the answer. paint draws the park, then the tension
 * bar and the arrow strip over it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class FishingGame extends BaseScreen {

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static FishingGame getInstance() {
		if (_instance == null) {
			_instance = new FishingGame();
		}
		return _instance;
	}

	private MenuItem castButton;
	private MenuItem doneButton;

	public Image hookImage;
	public FrameImage bobber;
	private MenuItem closeButton;
	/**
	 * The local player's rope; startHook makes the new rope this line when the local player casts,
	 * and the round logic and paint read only this one.
	 */
	private Rope line = new Rope();
	/**
	 * Current pull strength during a round; a bite, a start and a catch reset it to maxTension /
	 * 2.
	 */
	public int tension;

	/** toạ độ thanh câu trên màn hình */
	private int hookX;
	/**
	 * Screen-space anchor of the tension bar and arrow strip, set on a bite.
	 */
	private int hookY;
	public int catchX;
	/**
	 * Set to 530 in the constructor; tension above it wins the round, and the full bar is
	 * maxTension / 10 = 53 pixels long.
	 */
	private int maxTension;
	/** lực giảm mỗi khung hình */
	private int tensionDrain = 0;
	/** lực tăng khi bấm đúng */
	private int tensionGain;
	/**
	 * Counted down each frame while the player is in state 2; below zero the rope goes back to
	 * anchor 1.
	 */
	private int pullCooldown = 0;
	/**
	 * Time of the last right key or of the bite, in tenths of a second, compared in update with
	 * currentTimeMillis() / 100.
	 */
	private long lastPullTime;
	/**
	 * False from a bite until a second has passed; while false, tension does not drain and
	 * processKeys does not look at the key flags.
	 */
	private boolean pulling = false;
	/**
	 * Index of the next arrow to press; reaching sequence.length - 5 (95) ends the round as lost.
	 */
	private int sequencePos = 0;
	/** dãy hướng phím cần bấm (0..3) */
	private byte[] sequence;

	// phép biến đổi ảnh và độ lệch vẽ theo từng hướng
	private byte[] arrowTransform = { 7, 0, 2, 4 };
	/**
	 * The markOffset pair places the done mark and the arrowOffset pair places the arrow; both are
	 * indexed by the same sequence value as arrowTransform.
	 */
	private byte[] markOffsetX = { 0, 0, -2, -1 };
	private byte[] markOffsetY = { -1, -1, 0, 2 };
	private byte[] arrowOffsetX = { 0, -1, -1, -1 };
	private byte[] arrowOffsetY = { 0, -1, 0, 1 };

	/**
	 * Target scroll of the arrow strip in pixels, 10 per arrow; processKeys sets it and update
	 * moves barScroll toward it.
	 */
	private static int barX;
	/**
	 * Scroll that paint actually uses; drawing starts at arrow barScroll / 10.
	 */
	private static int barScroll;
	/**
	 * Only the low four bits are kept between frames, carrying the part of a pixel left over by
	 * the >> 4 step.
	 */
	private static int barVelocity;
	private static int barDelta;
	private static int barMax;
	/**
	 * Cells visible in the strip frame, which is BAR_CELLS * 10 + 1 = 61 pixels wide.
	 */
	private static int BAR_CELLS = 6;

	private static FishingGame _instance;

	public FishingGame() {
		castButton = new MenuItem("Quăng câu", new CastAction(this));
		doneButton = new MenuItem("Xong", new FishingDoneAction(this));
		closeButton = new MenuItem("Đóng", new FishingCloseAction(this));

		centerCommand = castButton;

		ResourceLoader.open("/effect.av");
		hookImage = ResourceLoader.loadImage("cucphao");
		// The second image is cut into frames of 14 x 14 pixels.
		bobber = new FrameImage(ResourceLoader.loadImage("cacancau"), 14, 14);
		ResourceLoader.close();

		maxTension = 530;
		sequence = new byte[100];
		// Largest strip scroll: 100 arrows * 10 = 1000 pixels less the 61-pixel frame gives 939,
		// so the last arrows end at the frame's right edge.
		barMax = sequence.length * 10 - (BAR_CELLS * 10 + 1);
	}

	/** gọi khi rời khỏi câu cá */
	protected final void onLeave() {
		// The player returns to state 0 and moves 18 pixels left when facing direction 0 (right
		// otherwise) and 10 up; the camera speed drops to a tenth of the screen width.
		GameMidlet.player.setState((byte) 0);
		if (GameMidlet.player.direction == 0) {
			GameMidlet.player.posX -= 18;
		} else {
			GameMidlet.player.posX += 18;
		}
		GameMidlet.player.posY -= 10;
		Camera.setSpeed((main.GameCanvas.width / 10));
		// Taking the local rope out of the shared effect list means findHook no longer finds it.
		ParkScreen.effects.removeElement(line);
		// Nothing answers the leaving, so no waiting box is shown: the step back is sent as a move.
		main.GameCanvas.closeDialog();
		ParkScreen.getInstance().rejoinPark();
		ParkScreen.getInstance().enter();
	}

	/**
	 * Ends the local round: the rope is released on anchor 0, a loss also clears the attached fish
	 * id to -1, and the outcome is sent while a waiting popup is shown.
	 */
	private void endRound(boolean caught) {
		line.selectAnchor(0);
		line.released = true;
		if (!caught) {
			line.attachedId = -1;
		}

		main.GameCanvas.showWaiting();

		ParkPacketSender.getInstance().finishFishing(caught);
	}

	public final boolean onTileTouched(int x, int y) {
		// The tile after the touched one decides the facing: ids 116, 21 and 18 face direction 0,
		// and any other id faces PlayerBase.leftDir.
		int i = MapScene.getTileIndex(x, y);
		if (MapScene.tileIds[i + 1] == 116 || MapScene.tileIds[i + 1] == 21
				|| MapScene.tileIds[i + 1] == 18) {
			GameMidlet.player.direction = 0;
		} else {
			GameMidlet.player.direction = PlayerBase.leftDir;
		}
		GameMidlet.player.moveTo(x, y);

		// The start request goes out behind a waiting popup; the close button is offered on the
		// right and stale key flags are cleared.
		main.GameCanvas.showWaiting();
		ParkPacketSender.getInstance().startFishing();
		rightCommand = closeButton;
		main.GameCanvas.resetKeys();
		return true;
	}

	public final void update() {

		ParkScreen.getInstance().update();
		// The park's camera has just aimed at the player; the view is moved a third of the screen
		// toward the water (the side the player faces), so that the line and its bar are seen.
		int viewX = GameMidlet.player.posX - main.GameCanvas.width / 2
				+ (GameMidlet.player.direction == 0 ? main.GameCanvas.width / 3 : -main.GameCanvas.width / 3);
		// Example with a 240-pixel screen facing direction 0: viewX = posX - 120 + 80 = posX - 40.
		// The clamp keeps the result in 0..maxX, and a map narrower than the screen leaves
		// Camera.x as the park set it.
		int maxX = MapScene.mapColumns * MapScene.tileSize - main.GameCanvas.width;
		if (maxX > 0) {
			Camera.x = viewX > maxX ? maxX : viewX < 0 ? 0 : viewX;
		}
		// Only a running local round drains tension or ends; an inactive or released line skips
		// this block.
		if (line.active && !line.released) {
			// sau 1s kể từ lần kéo trước thì lực bắt đầu giảm
			if (!pulling && (System.currentTimeMillis() / 100) - lastPullTime > 10) {
				pulling = true;
			}
			if (pulling) {
				// Drain applies every frame once pulling; if it takes tension below zero, tension
				// is clamped to 0 and the round is lost.
				tension -= tensionDrain;
			}
			if (tension < 0) {
				tension = 0;
				endRound(false);
			}
			// While the player is in state 2, the cooldown counts down each frame and then puts
			// the rope back on anchor 1.
			if (GameMidlet.player.state == 2) {
				pullCooldown--;
				if (pullCooldown < 0) {
					pullCooldown = 0;
					line.selectAnchor(1);
				}
			}
		}
		// thanh mũi tên trượt dần về vị trí barX
		if (barScroll != barX) {
			// The strip moves about a quarter of the gap per frame, in sixteenths of a pixel. With
			// barX 15 and barScroll 0: delta 60, barScroll 3, velocity 12. Next frame: delta 48,
			// velocity 60, barScroll 6.
			barDelta = barX - barScroll << 2;
			barVelocity += barDelta;
			barScroll += barVelocity >> 4;
			barVelocity &= 0x000F;
		}
	}

	public final void onKeyPressed(int keyCode) {
		// Outside a running local round, every key goes to the park screen.
		if (!line.active || line.released) {
			ParkScreen.getInstance().onKeyPressed(keyCode);
			return;
		}
		// Keypad keys 2/4/6/8 are turned into flags that processKeys reads once and then clears.
		switch (keyCode) {
		case 50:
			main.GameCanvas.keys[2] = true;
			break;
		case 52:
			main.GameCanvas.keys[4] = true;
			break;
		case 54:
			main.GameCanvas.keys[6] = true;
			break;
		case 56:
			main.GameCanvas.keys[8] = true;
			break;
		}
	}

	/**
	 * At most one arrow flag is checked per call, in the order 2, 4, 6, 8. Keypad 2 matches
	 * sequence value 3, 4 matches 1, 6 matches 2 and 8 matches 0. A flag is cleared only when it
	 * is checked, and a wrong key keeps the position.
	 */
	public final void processKeys() {
		boolean right = false;
		if (pulling) {
			// bấm sai hướng thì mất gấp đôi lực
			if (main.GameCanvas.keys[2]) {
				if (sequence[sequencePos] == 3) {
					right = true;
				} else {
					tension -= (tensionDrain << 1);
				}
				main.GameCanvas.keys[2] = false;
			} else if (main.GameCanvas.keys[4]) {
				if (sequence[sequencePos] == 1) {
					right = true;
				} else {
					tension -= (tensionDrain << 1);
				}
				main.GameCanvas.keys[4] = false;
			} else if (main.GameCanvas.keys[6]) {
				if (sequence[sequencePos] == 2) {
					right = true;
				} else {
					tension -= (tensionDrain << 1);
				}
				main.GameCanvas.keys[6] = false;
			} else if (main.GameCanvas.keys[8]) {
				if (sequence[sequencePos] == 0) {
					right = true;
				} else {
					tension -= (tensionDrain << 1);
				}
				main.GameCanvas.keys[8] = false;
			}
			// A right key moves to the next arrow and adds tensionGain. For example, tension 500
			// with gain 40 reaches 540 > 530, so the round is won and tension resets to 265.
			if (right) {
				pulling = true;
				sequencePos++;
				if (sequencePos >= (sequence.length - 5)) {
					tension = 0;
					endRound(false);
				}
				lastPullTime = System.currentTimeMillis() / 100;
				tension += tensionGain;
				if (GameMidlet.player.state != 2) {
					line.selectAnchor(0);
					pullCooldown = 2;
				}
				if (tension > maxTension) {
					tension = maxTension / 2;
					endRound(true);
				}
				// The target keeps the current arrow about 15 pixels in from the frame's left:
				// sequencePos 3 gives 30 - 15 = 15, clamped to 0..barMax.
				barX = sequencePos * 10 - (BAR_CELLS * 10 + 1) / 4;
				if (barX > barMax) {
					barX = barMax;
				}

				if (barX < 0) {
					barX = 0;
				}
			}
		}
		super.processKeys();
	}

	public final void paint(Graphics g) {
		ParkScreen.getInstance().paintOverlay(g);
		// Only the local running round is drawn; the translation is first undone and then set to
		// the camera, so the overlay sits in map coordinates.
		if (this.line.active && !this.line.released) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.translate(-Camera.x, -Camera.y);

			// thanh lực kéo
			g.setColor(8575990);
			g.drawImage(ParkScreen.barImage, this.hookX, this.hookY - 22, 0);
			// Facing direction 0, the bar grows from its right end: tension 265 gives 26 pixels
			// starting at hookX + 3 + 26.
			if (GameMidlet.player.direction != 0) {
				g.fillRect(this.hookX + 2, this.hookY - 20, this.tension / 10, 4);
			} else {
				g.fillRect(this.hookX + 3 + (this.maxTension - this.tension) / 10,
						this.hookY - 20, this.tension / 10, 4);
			}
			// khung dãy mũi tên
			g.setColor(7118942);
			g.fillRoundRect(this.hookX - 2, this.hookY - 5 - 8, BAR_CELLS * 10
					+ 1, 11, 5, 5);
			g.setClip(this.hookX - 2, this.hookY - 5 - 8, BAR_CELLS * 10
					+ 1, 11);
			// Seven arrows from barScroll / 10 are enough to fill the six-cell frame while it
			// scrolls; the end is capped at the sequence length.
			int startIndex = barScroll / 10;
			int endIndex = startIndex + 7;
			if (endIndex >= sequence.length) {
				endIndex = sequence.length;
			}
			g.translate(-barScroll, 0);
			for (int i = startIndex; i < endIndex; i++) {
				g.drawRegion(Fonts.big.image, 0, 300, 9, 15,
						arrowTransform[sequence[i]], this.hookX + 4
								+ arrowOffsetX[sequence[i]] + (i * 10), this.hookY
								+ arrowOffsetY[sequence[i]] - 8, 3);
				// đánh dấu các mũi tên đã bấm đúng
				if (i < sequencePos) {
					g.drawRegion(Fonts.normal.image, 0, 1885, 9, 13,
							arrowTransform[sequence[i]], this.hookX + 4
									+ markOffsetX[sequence[i]] + (i * 10), this.hookY
									+ markOffsetY[sequence[i]] - 8, 3);
				}
			}
		}

		super.paint(g);
	}

	/**
	 * Gives a player a new rope; that player's old rope is removed from the effects first, so
	 * findHook finds the new one.
	 */
	public final void startHook(int playerId) {
		Player p = MapScene.findPlayer(playerId);
		if (p == null) {
			return;
		}
		Rope rope = findHook(p.id);
		if (rope != null) {
			ParkScreen.effects.removeElement(rope);
		}
		rope = new Rope();
		// For the local player, the new rope becomes the tracked line with tension at half, and
		// the popup from the start request is closed.
		if (p.id == GameMidlet.player.id) {
			main.GameCanvas.closeDialog();
			this.line = rope;
			this.tension = maxTension / 2;
		} else {
			rope = new Rope();
		}
		ParkScreen.effects.addElement(rope);
		// Ropes of other players who are not yet in state 2 attach later through pendingAttach.
		// The local player's rope is attached at once, whatever its state.
		if (p.state != 2 && p.id != GameMidlet.player.id) {
			rope.player = p;
			rope.pendingAttach = true;
			return;
		}
		rope.attach(p);
	}

	/**
	 * Ignores the bite when the player has no rope, the rope is in phase 0 or already active, or
	 * the player is in neither state 2 nor 13.
	 */
	public final void onBite(int playerId, int fishType, int tensionDrain, int tensionGain) {
		Rope rope = findHook(playerId);
		if (rope == null || rope.phase == 0) {
			return;
		}

		if ((rope.player.state != 13) && (rope.player.state != 2) || rope.active) {
			return;
		}
		// Arms the rope, puts the player in state 2 and stores the fish type on the rope, where
		// onFishCaught reads it.
		rope.active = true;
		rope.selectAnchor(0);
		rope.player.state = 2;
		rope.attachedId = fishType;
		main.GameCanvas.addFlyingText("Cắn câu", rope.player.posX, rope.player.posY - 60, -1, 1);
		// Only the local player gets a round: tension at half, strip at 0, drain paused for a
		// second, a new random sequence, drain and gain taken from the bite, and no right command.
		if (playerId == GameMidlet.player.id) {
			System.out.println("on ca can cau: " + fishType + "   "
					+ tensionDrain + "   " + tensionGain);
			tension = maxTension / 2;
			barX = 0;
			barScroll = 0;
			pulling = false;
			lastPullTime = System.currentTimeMillis() / 100;
			fillSequence();
			rightCommand = null;
			this.tensionDrain = tensionDrain;
			this.tensionGain = tensionGain;
			sequencePos = 0;
			// catchX and hookX sit maxTension / 20 = 26 pixels on either side of the
			// second-to-last segment. hookY is 30 below it, or 10 below when 30 would bring the
			// bar within 20 pixels of the screen bottom.
			catchX = line.segments[Rope.segmentCount - 2].x + (maxTension / 20);
			hookX = line.screenSegments[Rope.segmentCount - 2].x - (maxTension / 20);
			hookY = line.segments[Rope.segmentCount - 2].y + 30;
			if (hookY + 20 > (Camera.y + main.GameCanvas.height)) {
				hookY -= 20;
			}

		}

	}

	/**
	 * Each value indexes the direction tables, which have four entries each.
	 */
	private void fillSequence() {
		for (int i = 0; i < sequence.length; i++) {
			sequence[i] = (byte) Logger.randomInt(4);
		}
	}

	/**
	 * A rope whose player is in neither state 2 nor 13 is only removed. Otherwise it is released
	 * on anchor 0 with the given fish type, and a negative type also shows the miss text.
	 */
	public final void onCastFailed(int playerId, int fishType) {
		Rope rope = findHook(playerId);
		if (rope == null) {
			return;
		}
		if (rope.player.state != 2 && rope.player.state != 13) {
			ParkScreen.effects.removeElement(rope);
			return;
		}
		if (fishType < 0) {
			main.GameCanvas.addFlyingText("Trật rồi", rope.player.posX, rope.player.posY - 60, -1, 1);
		}
		rope.attachedId = fishType;
		rope.released = true;
		rope.selectAnchor(0);
		// The local player gets the done button, and the waiting popup is closed.
		if (rope.player.id == GameMidlet.player.id) {
			rightCommand = doneButton;
			main.GameCanvas.closeDialog();
		}
	}

	public static Rope findHook(int playerId) {
		for (int i = 0; i < ParkScreen.effects.size(); i++) {
			Rope line = (Rope) ParkScreen.effects.elementAt(i);
			if (line.player.id == playerId) {
				return line;
			}
		}
		return null;
	}

	/**
	 * For the local player, tension returns to half and the cast and close buttons come back.
	 */
	public final void onFishCaught(int playerId) {
		Rope rope = findHook(playerId);
		if (playerId == GameMidlet.player.id) {
			tension = maxTension / 2;
			centerCommand = castButton;
			rightCommand = closeButton;
			main.GameCanvas.closeDialog();
		}
		if (rope != null) {

			// A positive fish id with a known effect shows that fish's icon, cut from the item
			// image by its region, as flying text and posts a park message; the rope is removed
			// either way.
			if (rope.attachedId > 0) {
				Effect e = ItemRegistry.getEffect(rope.attachedId);
				if (e != null) {
					// cắt ảnh con cá từ ảnh tổng
					ImageRegion region = ItemRegistry.regions[e.iconId];
					Image image = Image.createImage(
							ItemRegistry.get(region.imageIndex).image,
							region.srcX, region.srcY,
							region.width, region.height, 0);
					main.GameCanvas.addFlyingText(1, rope.player.posX,
							rope.player.posY + rope.player.offsetY - 50, -1, image);
					ParkScreen
							.getInstance()
							.addMessage(
									rope.player.name
											+ " đã câu được một "
											+ e.name);
				}
			}
			ParkScreen.effects.removeElement(rope);
		}
	}

	/**
	 * On success the line is reset and the screen re-entered with a faster camera, a third of the
	 * screen width; on failure the message is shown with FishingErrorAction as its follow-up.
	 */
	public final void showResult(boolean success, String msg) {
		if (success) {
			line.reset();
			centerCommand = castButton;
			enter();
			Camera.setSpeed(main.GameCanvas.width / 3);
			main.GameCanvas.closeDialog();
			return;
		}
		main.GameCanvas.showMessage(msg, new FishingErrorAction(this));
	}

	/**
	 * Builds an already-cast rope for a player in state 2 or 13, with its hook 125 to the right.
	 * Type 2 starts active; type 3 starts active and released with link length 2.
	 */
	public static void spawnHook(int playerId, int type) {
		Player p = MapScene.findPlayer(playerId);
		// Players missing from the map, or in neither state 2 nor 13, get no rope.
		if (p == null || p.state != 2 && p.state != 13) {
			return;
		}
		Rope rope = new Rope();
		rope.attach(p);
		rope.collapse();
		Point hotspot = rope.segments[Rope.segmentCount - 1];
		hotspot.x = p.posX + 125;
		rope.segments[Rope.segmentCount - 1].y = p.posY;
		// Phase 1 passes the phase check in onBite.
		rope.phase = 1;
		rope.releaseTimer = -1;
		rope.selectAnchor(1);
		// Any type other than 2 or 3 leaves the rope inactive.
		if (type == 2) {
			rope.active = true;
		} else if (type == 3) {
			rope.active = true;
			rope.released = true;
			rope.linkLength = 2;
		}
		ParkScreen.effects.addElement(rope);
	}

	public final void showMenu() {
		Vector actions = new Vector();
		actions.addElement(new MenuItem("Cao thủ câu cá", new TopAnglersAction(this)));
		actions.addElement(new MenuItem("Thông tin bản thân", new MyFishingInfoAction(
				this)));

		main.GameCanvas.menus.show(actions, 2);
	}

	/**
	 * Looks the player up on the map, then among the shown friend-list entries, where the last
	 * match wins. The bag panel opens with a single info tab, and the waiting popup is closed even
	 * when no player is found.
	 */
	public final void showInfo(int playerId, byte rank, byte level, int fishCount, short rareCount) {
		Player p = MapScene.findPlayer(playerId);
		// không có trên bản đồ thì tìm trong danh sách bạn bè đang hiển thị
		if (p == null && FriendList.entries != null) {
			for (int i = 0; i < FriendList.entries.size(); i++) {
				Player entry = (Player) FriendList.entries
						.elementAt(i);
				if (entry.id == playerId) {
					p = entry;
				}
			}
		}
		if (p != null) {
			Vector actions = new Vector();
			actions.addElement(new PlayerInfoItem(this, "", new PlayerInfoAction(this), p, rank, level,
					fishCount, rareCount));
			BagPanel.getInstance().setTabs(new String[] { "Thông tin" }, new Vector[1], actions);
			BagPanel.getInstance().show();
		}
		main.GameCanvas.closeDialog();
	}
}
