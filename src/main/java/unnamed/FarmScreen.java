package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * A player's farm: map 24 shown for the owner ownerId, reached from the home door of the village
 * (map 25). It draws over the park like FishingGame. The plots stand on the map's tiles 146
 * (points, in scan order), the animals walk among the players, the owner's name hangs by the barn
 * door (anchor) and the feed grains fall around spot. The farm's data come with farm message 90
 * (see FarmRequest).
 */
public final class FarmScreen extends BaseScreen {
	/** index of the farm map; the village around the homes is map 25 */
	public static final int MAP = 24;
	/**
	 * The default return map, used until a farm is opened from another map.
	 */
	private static final int VILLAGE = 25;

	/** commands of FarmCommandAction */
	static final int MENU = 0;
	static final int PLOTS = 1;
	static final int BARN = 2;
	static final int SEEDS = 3;
	static final int GIFTS = 4;
	static final int CHOOSE_SEED = 5;
	static final int CLEAR = 6;

	private static FarmScreen instance;

	/** the plot under the cursor, in tiles; -1 when the player stands by no plot */
	public static Point cursor = new Point(-1, -1);
	/** [0] fertilised, [1] stolen: the marks drawn on every plot */
	public static Image[] statusImages = { Sprites.placeholder(6, 6, 1, 0x40C040).image, Sprites.placeholder(6, 6, 1, 0xC04040).image };
	/** the same two marks, drawn bigger over the plot under the cursor */
	public static FrameImage statusIcons = Sprites.placeholder(8, 8, 2, 0xE0E0E0);
	/** menu icons: 0 plots, 1 gift, 2..4 the supplies, 10 tools, 11 barn and produce */
	public static FrameImage toolIcons = Sprites.placeholder(20, 20, 12, 0x60A040);
	/**
	 * -1 means no farm; it is compared with the player's id to choose between the owner and the
	 * visitor menus.
	 */
	public static int ownerId = -1;
	/** the map the farm was opened from, where its gate leads back */
	private static int returnMap = VILLAGE;
	public static Point spot;
	/**
	 * Plot tile positions in scan order; a null entry ends the list, and at most 100 plots are
	 * placed.
	 */
	public Point[] points = new Point[100];
	public Point anchor = new Point();

	private String ownerName = "";
	private FarmPlot[] plots = new FarmPlot[0];
	/** the owner of the plots on the map */
	private int shownOwner = -1;
	private Goods[] supplies = new Goods[0];
	/** pairs of crop index and count */
	private int[] produce = new int[0];
	private Vector animals = new Vector();
	/**
	 * An index into plots, or -1; it is changed only through setCursor.
	 */
	private int plotIndex = -1;
	/**
	 * The nearest plot that update last saw; when it changes, the cursor moves.
	 */
	private int nearestPlot = -1;
	/**
	 * Set by showSeeds: when true, CHOOSE_SEED sends a gift instead of planting.
	 */
	private boolean giftList;
	/**
	 * Kept in whole seconds, as currentTimeMillis / 1000.
	 */
	private long lastSecond;
	private MenuItem menuButton;
	private MenuItem chooseButton;

	public static FarmScreen getInstance() {
		if (instance == null) {
			instance = new FarmScreen();
		}
		return instance;
	}

	public FarmScreen() {
		this.menuButton = new MenuItem("Menu", new FarmCommandAction(this, MENU));
		// From construction on, the left soft key opens the farm menu.
		this.leftCommand = this.menuButton;
	}

	/**
	 * Leaving the village by bus forgets the farm that was shown.
	 */
	public static void reset() {
		forgetAnimals();
		getInstance().plots = new FarmPlot[0];
		getInstance().shownOwner = -1;
		ownerId = -1;
	}

	/**
	 * Drops the animals of the farm shown, and the counts by which MapScene places their pens.
	 */
	private static void forgetAnimals() {
		getInstance().animals.removeAllElements();
		// MapScene places the pens by these counts, so they return to zero along with the animals.
		Customer.spawned51 = 0;
		Customer.spawnedOther = 0;
		Wanderer.spawnCount = 0;
		SeekerActor.instanceCount = 0;
		// No kind stays called from the farm shown before.
		for (int kind = 0; kind < Actor.called.length; kind++) {
			Actor.called[kind] = false;
		}
	}

	/**
	 * Opens the farm of the given player: the answer 90 leads to map 24.
	 */
	public static void openFor(int playerId) {
		// Opening from the farm itself keeps the earlier return map, so the gate still leads back
		// there.
		if (MapScene.currentMap != MAP) {
			returnMap = MapScene.currentMap;
		}
		forgetAnimals();
		ownerId = playerId;
		// Asked for only while the crop table is still empty.
		if (CropTable.crops.length == 0) {
			FarmRequest.getInstance().requestCrops();
		}
		// The wait shows before the request goes, so that an answer never comes before it.
		GameCanvas.showWaiting();
		FarmRequest.getInstance().openFarm(playerId);
	}

	/**
	 * The farm gate: back to the map the farm was opened from (the village).
	 */
	public final void leave() {
		GameCanvas.closeDialog();
		// The cursor is cleared before leaving, so the centre key no longer points at a plot.
		this.setCursor(-1);
		ParkScreen.getInstance().rejoinPark();
		ParkPacketSender.getInstance().joinPark(returnMap, -1);
	}

	/**
	 * The door of the village that leads to a friend's farm: the friend list is shown, and on this
	 * map its "Chọn" opens the chosen friend's farm.
	 */
	public static void showFriendFarms() {
		GameCanvas.closeDialog();
		FriendList.getInstance().showFriendList();
	}

	/**
	 * The barn door.
	 */
	public final void openBarn() {
		this.showBag(1);
	}

	/**
	 * The shop building (flag 52): the farm is asked for again, so that it shows as the server
	 * keeps it now.
	 */
	public final void refresh() {
		GameCanvas.showWaiting();
		FarmRequest.getInstance().openFarm(ownerId);
	}

	/**
	 * The pen markers of the animals (flags 43..47) call the animals of that kind (type - 50) on the
	 * owner's farm: the active ones walk to their pen. Calling kind 0 drops feed for them.
	 */
	public static void callAnimals(int kind) {
		// Visitors cannot call animals.
		if (ownerId != GameMidlet.player.id) {
			return;
		}
		Actor.called[kind] = true;
		if (kind == 0) {
			// Kind 0 drops three feed grains.
			for (int i = 0; i < 3; i++) {
				BlockManager.spawnAt(0, ownerId);
			}
		}
	}

	/**
	 * The farm board: the list of plots.
	 */
	public final void showAll() {
		this.closeBag();
		Vector items = new Vector();
		for (int i = 0; i < this.plots.length; i++) {
			FarmPlot plot = this.plots[i];
			String state = plot.cropId == -1 ? "Đất trống" : CropTable.getCrop(plot.cropId).name;
			// Labels count from 1, so plots[0] shows as "Ô 1".
			items.addElement(new MenuItem(new StringBuffer("Ô ").append(i + 1).append(": ").append(state).toString(), new SelectPlotAction(this, i)));
		}
		// With no plots, no menu opens.
		if (items.size() > 0) {
			GameCanvas.menus.show(items, 0);
		}
	}

	/**
	 * Puts the cursor on the plot; mode 0 also opens its menu.
	 */
	public static void selectPlot(FarmScreen owner, int index, int mode) {
		owner.setCursor(index);
		if (mode == 0) {
			// index must be below plots.length.
			showPlotMenu(owner, owner.plots[index]);
		}
	}

	/**
	 * The owner plants an empty plot, tends and clears a planted one; a visitor can only give a
	 * seed.
	 */
	public static void showPlotMenu(FarmScreen owner, FarmPlot plot) {
		// The plot is matched by reference; a plot not in plots leaves the cursor as it was.
		for (int i = 0; i < owner.plots.length; i++) {
			if (owner.plots[i] == plot) {
				owner.setCursor(i);
			}
		}
		Vector items = new Vector();
		// A visitor gets only the gift entry, whatever the plot holds.
		if (ownerId != GameMidlet.player.id) {
			items.addElement(new MenuItem("Tặng quà", new FarmCommandAction(owner, GIFTS)));
		} else if (plot.cropId == -1) {
			items.addElement(new MenuItem("Gieo hạt", new FarmCommandAction(owner, SEEDS)));
		} else {
			for (int i = 0; i < owner.supplies.length; i++) {
				items.addElement(new MenuItem(owner.supplies[i].name, new UseSupplyAction(owner, owner.supplies[i], i)));
			}
			// The same CLEAR command harvests or clears; only the label depends on isRipe.
			items.addElement(new MenuItem(plot.isRipe() ? "Thu hoạch" : "Dọn đất", new FarmCommandAction(owner, CLEAR)));
		}
		GameCanvas.menus.show(items, 0);
	}

	/**
	 * State 0 empties the plot under the cursor; a ripe crop goes to the barn.
	 */
	public static void setPlotState(FarmScreen owner, byte state) {
		// Any other state, or no plot under the cursor, sends nothing.
		if (state == 0 && owner.plotIndex != -1) {
			FarmRequest.getInstance().clearPlot(owner.plotIndex);
		}
	}

	/**
	 * Uses a supply on the plot under the cursor.
	 */
	public final void useItem(int itemId) {
		this.closeBag();
		if (this.plotIndex == -1) {
			GameCanvas.showMessage("Hãy đứng cạnh một ô đất.");
			return;
		}
		GameCanvas.showWaiting();
		FarmRequest.getInstance().useSupply(this.plotIndex, itemId);
	}

	/**
	 * Opens the farm's bag at a tab: 0 the supplies (used on the plot under the cursor), 1 the
	 * produce of the barn (any cell sells it all). A cell's key shows its name and count.
	 */
	public final void showBag(int tab) {
		Vector tools = new Vector();
		for (int i = 0; i < this.supplies.length; i++) {
			// Supply i uses icon 2 + i, so the three supplies take icons 2..4.
			tools.addElement(new SeedMenuItem(this, new StringBuffer(this.supplies[i].name).append(": ").append(this.supplies[i].count).toString(), new UseSupplyAction(this, this.supplies[i], i), 2 + i));
		}
		Vector barn = new Vector();
		for (int i = 0; i < this.produce.length; i += 2) {
			// Every barn cell carries the same SellAllAction, whatever its crop.
			barn.addElement(new CropMenuItem(this, new StringBuffer(CropTable.getCrop(this.produce[i]).name).append(": ").append(this.produce[i + 1]).toString(), new SellAllAction(this), 11));
		}
		BagPanel.getInstance().setTabs(new String[] { "Dụng cụ", "Nông sản" }, new Vector[] { tools, barn }, null);
		BagPanel.currentTab = tab;
		BagPanel.selectedIndex = 0;
		BagPanel.getInstance().show();
	}

	/**
	 * The seed list, for planting on the plot under the cursor or, on another's farm, as a gift.
	 */
	private void showSeeds(boolean gift) {
		this.giftList = gift;
		Vector seeds = new Vector();
		for (int i = 0; i < CropTable.crops.length; i++) {
			// All cells share one CHOOSE_SEED action; the crop is the bag's selected index when it
			// runs.
			seeds.addElement(new CropInfoMenuItem(this, gift ? "Tặng" : "Gieo", new FarmCommandAction(this, CHOOSE_SEED), i));
		}
		BagPanel.getInstance().setTabs(new String[] { "Hạt giống" }, new Vector[] { seeds }, null);
		BagPanel.selectedIndex = 0;
		BagPanel.getInstance().show();
	}

	/**
	 * Goes back from the bag, if it is shown, to the farm.
	 */
	private void closeBag() {
		if (GameCanvas.currentScreen == BagPanel.getInstance()) {
			BagPanel.getInstance().reset();
		}
	}

	private void chooseSeed(int crop) {
		// Guards the bag index, which may lie past the end of the crop table.
		if (crop < 0 || crop >= CropTable.crops.length) {
			return;
		}
		if (this.giftList) {
			// The gift always goes to the owner of the farm shown.
			GiftTarget target = new GiftTarget(ownerId, crop);
			Vector answers = new Vector();
			answers.addElement(new MenuItem("xu", new SendGiftXuAction(this, target)));
			answers.addElement(new MenuItem("lượng", new SendGiftLuongAction(this, target)));
			answers.addElement(GameCanvas.closeItem);
			GameCanvas.showDialog(new StringBuffer("Tặng ").append(CropTable.crops[crop].name).append(" cho ").append(this.ownerName).append(" bằng gì?").toString(), answers);
			return;
		}
		this.closeBag();
		if (this.plotIndex == -1) {
			GameCanvas.showMessage("Hãy đứng cạnh một ô đất.");
			return;
		}
		GameCanvas.showWaiting();
		FarmRequest.getInstance().plant(this.plotIndex, crop);
	}

	final void runCommand(int command) {
		switch (command) {
			case MENU : {
				// The farm menu is a page of icon cells in the bag; the centre key names the cell.
				Vector items = new Vector();
				items.addElement(new SeedMenuItem(this, "Ruộng", new FarmCommandAction(this, PLOTS), 0));
				// The owner gets the tools and barn cells; a visitor gets only the gift cell.
				if (ownerId == GameMidlet.player.id) {
					items.addElement(new ToolMenuItem(this, "Dụng cụ", new ShowToolsAction(this)));
					items.addElement(new BarnMenuItem(this, "Nhà kho", new FarmCommandAction(this, BARN)));
				} else {
					items.addElement(new CropMenuItem(this, "Tặng quà", new FarmCommandAction(this, GIFTS), 1));
				}
				BagPanel.getInstance().setTabs(new String[] { "Nông trại" }, new Vector[] { items }, null);
				BagPanel.getInstance().show();
				break;
			}
			case PLOTS :
				this.showAll();
				break;
			case BARN :
				this.openBarn();
				break;
			case CLEAR : {
				// With no plot under the cursor, CLEAR does nothing.
				if (this.plotIndex == -1) {
					break;
				}
				FarmPlot plot = this.plots[this.plotIndex];
				GameCanvas.showConfirm(plot.isRipe() ? "Thu hoạch ô đất này?" : "Dọn ô đất này? Cây đang trồng sẽ mất.", new ClearFieldAction(this));
				break;
			}
			case SEEDS :
				this.showSeeds(false);
				break;
			case GIFTS :
				this.showSeeds(true);
				break;
			case CHOOSE_SEED :
				// The selected index is also the crop id, because showSeeds adds one cell per
				// crop, in table order.
				this.chooseSeed(BagPanel.selectedIndex);
				break;
		}
	}

	/**
	 * Finds the animal with that id among those of the farm, or makes a new one of that type.
	 */
	static Actor findAnimal(int id, byte type) {
		FarmScreen farm = getInstance();
		for (int i = 0; i < farm.animals.size(); i++) {
			Actor animal = (Actor) farm.animals.elementAt(i);
			// Matched by id only; the type of a known animal is not checked.
			if (animal.id == id) {
				return animal;
			}
		}
		Actor animal;
		// Type 50 makes a SeekerActor, 53 a Wanderer, and any other type a Customer of that type.
		if (type == 50) {
			// Set before the actor is made; all SeekerActors share this one static owner.
			SeekerActor.ownerId = ownerId;
			animal = new SeekerActor(id);
		} else if (type == 53) {
			animal = new Wanderer(id);
		} else {
			animal = new Customer(id, type);
		}
		// New animals are not added to the list here; onFarm adds them.
		return animal;
	}

	/**
	 * Farm message 90. Before the farm map is loaded the animals are only made (MapScene places
	 * their pens by how many there are) and the map is joined; the server then sends the farm
	 * again, and this time the plots and the animals are put on the map and the farm is shown.
	 */
	final void onFarm(int owner, String name, int money, FarmPlot[] newPlots, Goods[] newSupplies, int[] newProduce, Actor[] newAnimals) {
		ownerId = owner;
		this.ownerName = name;
		this.supplies = newSupplies;
		this.produce = newProduce;
		// Farm money is stored as coins[1], and only for the player's own farm.
		if (owner == GameMidlet.player.id) {
			GameMidlet.player.coins[1] = money;
		}
		// Old animals leave the map before the list is replaced, so none is drawn twice.
		for (int i = 0; i < this.animals.size(); i++) {
			MapScene.actors.removeElement(this.animals.elementAt(i));
		}
		this.animals.removeAllElements();
		for (int i = 0; i < newAnimals.length; i++) {
			this.animals.addElement(newAnimals[i]);
		}
		// On the first reply this only joins map 24 and returns, leaving the plots as they were.
		if (MapScene.currentMap != MAP) {
			ParkScreen.getInstance().rejoinPark();
			ParkPacketSender.getInstance().joinPark(MAP, -1);
			return;
		}
		// Until the farm is on the map, the wait (if any) stays.
		for (int i = 0; i < this.plots.length; i++) {
			// The old plot sprites are removed even when the new farm has the same plots.
			MapScene.sprites.removeElement(this.plots[i]);
		}
		// Plots beyond the map's plot tiles are left out.
		int count = 0;
		// For example, 12 plots sent but only 9 points found gives a count of 9.
		while (count < newPlots.length && count < this.points.length && this.points[count] != null) {
			count++;
		}
		// An answer about the farm shown keeps its plot chosen; another farm starts with none.
		int chosen = owner == this.shownOwner && this.plotIndex < count ? this.plotIndex : -1;
		this.shownOwner = owner;
		this.plots = new FarmPlot[count];
		for (int i = 0; i < count; i++) {
			FarmPlot plot = this.plots[i] = newPlots[i];
			plot.plotX = this.points[i].x;
			plot.plotY = this.points[i].y;
			// Bottom centre of the tile: tile (3, 2) with 16-pixel tiles gives (56, 48).
			plot.posX = plot.plotX * MapScene.tileSize + MapScene.tileSize / 2;
			plot.posY = (plot.plotY + 1) * MapScene.tileSize;
			// Called before the plot is drawn, and adds no time.
			plot.grow(0);
			MapScene.sprites.addElement(plot);
		}
		// Sorted after the plots are added, so they take their draw order by y.
		MapScene.sortByY(MapScene.sprites);
		for (int i = 0; i < this.animals.size(); i++) {
			MapScene.actors.addElement(this.animals.elementAt(i));
		}
		if (chosen == -1) {
			// Forgetting the nearest plot lets update place the cursor again.
			this.nearestPlot = -1;
		}
		this.setCursor(chosen);
		// The clock restarts, so the time before this reply is not added to the fresh data.
		this.lastSecond = System.currentTimeMillis() / 1000;
		// Just arrived: the park screen shows the new map, and the farm takes its place.
		if (GameCanvas.currentScreen == ParkScreen.getInstance()) {
			this.enter();
		}
		// Only the wait ends: a message shown meanwhile ("Đã bán hết nông sản.") stays.
		if (GameCanvas.dialog.showBusy) {
			GameCanvas.closeDialog();
		}
	}

	private void setCursor(int index) {
		this.plotIndex = index;
		if (index == -1) {
			// With no plot, the centre key is removed too.
			cursor.x = cursor.y = -1;
			this.centerCommand = null;
			return;
		}
		cursor.x = this.plots[index].plotX;
		cursor.y = this.plots[index].plotY;
		// A new "Chọn" item each time, bound to this plot.
		this.chooseButton = new MenuItem("Chọn", new ShowFieldAction(this, this.plots[index]));
		this.centerCommand = this.chooseButton;
	}

	public final void update() {
		ParkScreen.getInstance().update();
		// Plots and animals age by the seconds gone since the last frame, also those spent in the
		// bag or a dialog.
		long now = System.currentTimeMillis() / 1000;
		// Both values are whole seconds, so a fraction left over still counts on the next frame.
		int seconds = (int) (now - this.lastSecond);
		if (seconds > 0) {
			this.lastSecond = now;
			for (int i = 0; i < this.plots.length; i++) {
				this.plots[i].grow(seconds);
			}
			for (int i = 0; i < this.animals.size(); i++) {
				((Actor) this.animals.elementAt(i)).timer += seconds;
			}
		}
		// The cursor follows the nearest plot within one tile of the player.
		int tileX = GameMidlet.player.posX / MapScene.tileSize;
		int tileY = GameMidlet.player.posY / MapScene.tileSize;
		int nearest = -1;
		// Starts at 3, above the largest distance of 2 that a diagonal neighbour can have, so any
		// plot within one tile wins.
		int best = 3;
		for (int i = 0; i < this.plots.length; i++) {
			int distance = Logger.abs(this.plots[i].plotX - tileX) + Logger.abs(this.plots[i].plotY - tileY);
			// Ties keep the earlier plot, since only a strictly smaller distance replaces it.
			if (Logger.abs(this.plots[i].plotX - tileX) <= 1 && Logger.abs(this.plots[i].plotY - tileY) <= 1 && distance < best) {
				best = distance;
				nearest = i;
			}
		}
		// A plot chosen from the board keeps the cursor until the player comes to another plot.
		if (nearest != this.nearestPlot) {
			this.nearestPlot = nearest;
			this.setCursor(nearest);
		}
	}

	/**
	 * The soft keys, then walking as in the park: the arrows step the player, a tap on a plot
	 * chooses it (and opens its menu when it is chosen already), a tap elsewhere walks there.
	 */
	public final void processKeys() {
		super.processKeys();
		// Walking waits until the map is loaded and no text input is active.
		if (!GameCanvas.scene.mapLoaded || KeyHandler.getInstance().active) {
			return;
		}
		// Left wins over right, and up over down, when both are held.
		int dx = GameCanvas.keys[4] ? -1 : GameCanvas.keys[6] ? 1 : 0;
		int dy = GameCanvas.keys[2] ? -1 : GameCanvas.keys[8] ? 1 : 0;
		if (dx != 0 || dy != 0) {
			GameMidlet.player.step(dx, dy);
		} else if (GameCanvas.pointerPressed && GameCanvas.pointerY < GameCanvas.height - 24) {
			// Converts screen pixels to map pixels by the camera offset.
			int x = GameCanvas.pointerX + Camera.x;
			int y = GameCanvas.pointerY + Camera.y;
			for (int i = 0; i < this.plots.length; i++) {
				if (this.plots[i].plotX == x / MapScene.tileSize && this.plots[i].plotY == y / MapScene.tileSize) {
					// a second tap on the chosen plot opens its menu
					selectPlot(this, i, i == this.plotIndex ? 0 : 1);
					return;
				}
			}
			GameMidlet.player.walkTo(x, y);
		}
	}

	public final void onKeyPressed(int keyCode) {
		// Keys are passed on to the park screen.
		ParkScreen.getInstance().onKeyPressed(keyCode);
	}

	public final void paint(Graphics g) {
		// The park is painted first; the farm's label and soft keys go on top.
		ParkScreen.getInstance().paintOverlay(g);
		if (this.ownerName.length() > 0) {
			// Undoes any translation and moves to map coordinates, so anchor is in map pixels.
			g.translate(-g.getTranslateX() - Camera.x, -g.getTranslateY() - Camera.y);
			Fonts.small.drawString(g, new StringBuffer("Nông trại của ").append(this.ownerName).toString(), this.anchor.x, this.anchor.y, 2);
		}
		super.paint(g);
	}
}
