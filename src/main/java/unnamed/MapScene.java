/*
 * Holds the loaded tile map and everything drawn on it, mostly as static state: a grid of tile
 * ids, a parallel grid of per-cell flags, and three draw lists of actors, sprites and layers.
 * loadMap reads a map resource, turns raw tile ids into display ids and flags, registers objects,
 * labels and positions with other screens, then places the player on the cell whose flag equals
 * the previous map index. Each frame, update moves actors and clouds, keeps the lists sorted by y
 * and picks a nearby target. paintMap draws sky, background and tiles, paintSprites merges the
 * lists back to front, and paintTransition draws the fade bars. onTouch turns the flag under a
 * point into a screen action; paint and touch methods do nothing until loadMap has finished and
 * set mapLoaded.
 */
package unnamed;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * One instance drives the scene, but the map grids and draw lists are static, so public static
 * helpers such as getTileFlagAt and isBlockedAt work without a reference to it.
 */
public final class MapScene {
    /**
     * Zero-based index of the loaded map (one-based id minus 1), or -1 before the first load;
     * loadMap reads the old value to find the arrival cell before overwriting it.
     */
    public static int currentMap = -1;
    /**
     * Vertical strip of 24-pixel tiles where tile id n starts at y = 24 * n; reloaded only when
     * the day/night state changes or it is still null.
     */
    private static Image tileSheet;
    public static Image denImage;
    private static Image backgroundImage;
    /**
     * Object images indexed by the image id given to addObjectSprite; cleared on every load and
     * refilled as objects are found, so ids must stay below 19.
     */
    public static Image[] tileImages = new Image[19];
    /**
     * Row-major grid, mapRows * mapColumns long, with cell (column, row) at row * mapColumns +
     * column; -1 means no tile is drawn there.
     */
    public static short[] tileIds;

    /**
     * Grid size in cells, set by loadMap; tileSize is fixed at 24 there and used to turn pixels
     * into cells.
     */
    public static short mapColumns;
    public static short mapRows;
    public static short tileSize;
    /**
     * Per-cell codes parallel to tileIds: 39 and 51 block movement, other values are action codes
     * read by onTouch, and a value equal to a map index marks where the player arrives from that
     * map.
     */
    public static byte[] tileFlags;
    /**
     * Indexed by map index (id - 1); each entry selects a background image group and -1 means
     * none, as do indexes past the end of the table.
     */
    public static byte[] mapBackgroundTable = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 0, -1, 1, 1, 3, 3, 3, 3, -1, -1, -1, -1, -1, -1, -1, 2, 2};
    /**
     * 0 for day and 1 for night; it indexes skyColors and chooses the night tile header and the
     * background name suffix.
     */
    public static byte dayNightState = 0;
    /**
     * Draw lists merged by y in paintSprites: actors hold PlayerBase objects, sprites hold
     * MapSprite-style objects, layers hold ColorBlock objects; actors and layers are re-sorted
     * every update, sprites once per load.
     */
    public static Vector sprites = new Vector();
    public static Vector actors = new Vector();
    public static Vector layers = new Vector();
    /**
     * Drawn once in the constructor; when it is 0 spawnSparks adds no dots for the whole life of
     * this scene.
     */
    private static int sparksAllowed = 0;
    /**
     * Null at night; otherwise four points that drift left each update and are drawn with
     * Widget.images[0].
     */
    private Point[] clouds;
    /**
     * Single-pixel dots in background coordinates; each Point.state indexes sparkColors, so it
     * must stay within 0..3.
     */
    private static Vector sparkPoints = new Vector();
    private static int[] sparkColors = {15853390, 15006199, 8183509, 12254198};
    public boolean fadingOut = false;
    public boolean mapLoaded = false;
    public static PlayerBase targetActor;
    /**
     * Menu entry that runs NextTargetAction on this scene.
     */
    public static MenuItem continueItem;
    public static Image shadowImage;
    /**
     * Fill colour behind the background image, indexed by dayNightState.
     */
    private static int[] skyColors = {6143735, 21};
    /**
     * Half-height of the gap between the two fade bars; grows by 15 per frame once the map is
     * loaded and returns to 0 when it reaches centerY.
     */
    private int transitionOffset = 0;
    /**
     * Cache keys for the last loaded background group and tile sheet, so loadMap reloads images
     * only when the group or the day/night state changes.
     */
    private static int lastDayNightState = -1;
    private static int lastBackgroundIndex = -1;
    /**
     * Shared bus animation, started from onTouch on flag -1 and from loadMap when a bus stop is
     * found on the first load.
     */
    private static Bus bus = new Bus();
    private int animFrame = 0;
    /**
     * Current head of each list during one paintSprites merge.
     */
    private UiComponent actorCursor;
    private UiComponent spriteCursor;
    private UiComponent layerCursor;
    /**
     * Sentinels at y 10000 stand in for an exhausted list, so the merge never picks them while a
     * real object with a smaller y remains.
     */
    private PlayerBase sentinelActor = new PlayerBase();
    private MapSprite sentinelSprite = new MapSprite(10000, 10000);
    private int actorIndex;
    private int spriteIndex;
    private int layerIndex;
    private int glowFrame = 0;

    /**
     * Loads the images shared by all maps from the effect archive, which open and close bracket,
     * and builds the continue entry.
     */
    public MapScene() {
        new ColorBlock(10000, 10000);
        ResourceLoader.open("/effect.av");
        denImage = ResourceLoader.loadImage("den");
        shadowImage = ResourceLoader.loadImage("shadow");
        ResourceLoader.close();
        continueItem = new MenuItem("Ti\u1ebfp", new NextTargetAction(this));
        // The result gates spawnSparks for every map shown by this scene; zero turns the
        // background dots off.
        sparksAllowed = Logger.randomInt(2);
    }

    /**
     * Runs once per frame before painting: camera, actors, ordering, sprites, effects, clouds,
     * target choice and bus, in that order.
     */
    public final void update() {
        // The camera moves first so cloud recycling below tests against this frame's Camera.x.
        Camera.getInstance().follow();

        int i;
        for(i = 0; i < actors.size(); ++i) {
            // Players who left the map (ParkScreen.removePlayer) are taken out here.
            if (actors.elementAt(i) instanceof Player && ((Player)actors.elementAt(i)).removed) {
                // The decrement keeps the loop on the element that slid into this slot after the
                // removal.
                actors.removeElementAt(i--);
                continue;
            }
            ((UiComponent)actors.elementAt(i)).update();
        }

        // Sorting after the updates keeps draw order in step with the new y positions, which the
        // merge in paintSprites depends on.
        if (actors.size() > 0) {
            actors = sortByY(actors);
        }

        if (layers.size() > 0) {
            layers = sortByY(layers);
        }

        for(i = 0; i < sprites.size(); ++i) {
            ((MapSprite)sprites.elementAt(i)).update();
        }

        if (FlowerEffect.instance != null) {
            FlowerEffect.getInstance().update();
        }

        if (this.clouds != null) {
            for(i = 0; i < this.clouds.length; ++i) {
                // Each cloud drifts one pixel left per frame; once it is 100 pixels past the
                // view's left edge it respawns 30 pixels or more beyond the right edge, further by
                // a random multiple of 50, at a new height above -110.
                --this.clouds[i].x;
                if (this.clouds[i].x < Camera.x - 100) {
                    this.clouds[i].x = Camera.x + GameCanvas.width + 30 + Logger.randomInt(10) * 50;
                    this.clouds[i].y = -110 - Logger.randomInt(6) * 10;
                }
            }
        }

        int actorCount;
        // Targeting needs the player plus at least one other actor, and a loaded map index.
        if ((actorCount = actors.size()) >= 2 && currentMap != -1) {
            PlayerBase actor;
            int index;
            // With no target, the first other actor whose x and y gaps are each under two tiles is
            // chosen; with tileSize 24, a gap of 47 pixels gives 47 / 24 = 1 and qualifies, while
            // 48 gives 2 and does not.
            if (targetActor == null) {
                for(index = 0; index < actorCount; ++index) {
                    if ((actor = (PlayerBase)actors.elementAt(index)) != GameMidlet.player && Logger.abs(actor.posX - GameMidlet.player.posX) / tileSize < 2 && Logger.abs(actor.posY - GameMidlet.player.posY) / tileSize < 2) {
                        targetActor = actor;
                        if (actor instanceof Player) {
                            ParkScreen.selectedPlayer = (Player)actors.elementAt(index);
                        }
                        break;
                    }
                }
            } else if (Logger.abs(targetActor.posX - GameMidlet.player.posX) / tileSize >= 2 || Logger.abs(targetActor.posY - GameMidlet.player.posY) / tileSize >= 2) {
                targetActor = null;
                ParkScreen.selectedPlayer = null;
            }
        }

        // The bus only advances on a loaded map.
        if (Bus.running && this.mapLoaded) {
            bus.update();
        }

    }

    /**
     * Moves the target to the next actor after the current one, in list order, that is within two
     * tiles of the player, wrapping to the start; if none qualifies targetActor ends up null. The
     * current target is found by id, so this still works after sortByY has moved it.
     */
    public static void selectNextTarget() {
        if (targetActor == null) {
            return;
        }
        // If the current target's id is no longer in the list, currentIndex stays 0 and the search
        // starts at the second actor, with the wrap pass covering the first.
        int currentIndex = 0;
        int count = actors.size();
        int index;
        PlayerBase actor;
        for(index = 0; index < count; ++index) {
            if ((actor = (PlayerBase)actors.elementAt(index)).id == targetActor.id) {
                currentIndex = index;
                break;
            }
        }

        targetActor = null;

        for(index = currentIndex + 1; index < count; ++index) {
            if ((actor = (PlayerBase)actors.elementAt(index)) != GameMidlet.player && Math.abs(actor.posX - GameMidlet.player.posX) / tileSize < 2 && Math.abs(actor.posY - GameMidlet.player.posY) / tileSize < 2) {
                targetActor = actor;
                if (actor instanceof Player) {
                    ParkScreen.selectedPlayer = (Player)actors.elementAt(index);
                }
                break;
            }
        }

        // wrap around to the start of the list
        if (targetActor == null) {
            // The bound includes currentIndex, so the old target is picked again when it is the
            // only actor still in range.
            for(index = 0; index <= currentIndex; ++index) {
                if ((actor = (PlayerBase)actors.elementAt(index)) != GameMidlet.player && Math.abs(actor.posX - GameMidlet.player.posX) / tileSize < 2 && Math.abs(actor.posY - GameMidlet.player.posY) / tileSize < 2) {
                    targetActor = actor;
                    if (actor instanceof Player) {
                        ParkScreen.selectedPlayer = (Player)actors.elementAt(index);
                    }
                    break;
                }
            }
        }

    }

    /**
     * x and y are map pixel coordinates; the flag of the cell under them chooses the action.
     * Returns false before the map is loaded, outside the map (flag -2) and for flags without a
     * case; case 54 returns the fishing game's answer and every other case returns true.
     */
    public final boolean onTouch(int x, int y) {
        if (!this.mapLoaded) {
            return false;
        } else {
            int tileAt = getTileFlagAt(x, y);
            switch(tileAt) {
                // Flag -1 is set on bus-stop cells (tile 143) in loadMap; map index 25 also resets
                // the farm before the bus leaves.
                case -1:
                    ParkScreen.getInstance().rejoinPark();
                    if (currentMap == 25) {
                        FarmScreen.getInstance();
                        FarmScreen.reset();
                    }
                    bus.start((byte)-1);
                    return true;
                // Flags 0 to 8, 11 and 13 to 16 are door types set in loadMap, and the flag value
                // itself is sent as the park index to join.
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                    ParkScreen.getInstance().rejoinPark();
                    ParkPacketSender.getInstance().joinPark(tileAt, -1);
                    return true;
                // Flags 9 and 12 come from exit tiles 149 and 167; both ask for confirmation but
                // hand different actions to the dialog.
                case 9:
                    GameCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t kh\u00f4ng ?", new RefreshOrExitAction(this));
                    return true;
                // Flag 10 comes from tile 131.
                case 10:
                    GameCanvas.closeDialog();
                    ParkScreen.getInstance().rejoinPark();
                    ParkScreen.getInstance().joinCasino();
                    return true;
                case 12:
                    GameCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t kh\u00f4ng ?", new RefreshAndResetAction(this));
                    return true;
                // Flag 24 comes from tile 145 and opens the farm of the local player.
                case 24:
                    GameCanvas.closeDialog();
                    FarmScreen.getInstance();
                    FarmScreen.openFor(GameMidlet.player.id);
                    return true;
                case 25:
                    // Off the farm, the gate joins the park and the village (map 25, its homes); on
                    // the farm it leads back where the farm was opened from.
                    if (currentMap != FarmScreen.MAP) {
                        ParkScreen.getInstance().rejoinPark();
                        if (currentMap == 25) {
                            FarmScreen.reset();
                        }
                        ParkPacketSender.getInstance().joinPark(currentMap == 25 ? 9 : 25, -1);
                        return true;
                    }
                    FarmScreen.getInstance().leave();
                    return true;
                // Flag 27 marks entrance tiles 75 and 77, and 56 is also set in loadMap; the shop
                // receives the flag value.
                case 27:
                case 56:
                    ShopScreen.getInstance().enter(tileAt, GameMidlet.player);
                    return true;
                case 28:
                    FarmScreen.getInstance().openBarn();
                    return true;
                case 29:
                    GameCanvas.closeDialog();
                    ParkPacketSender.getInstance().requestZones(ParkScreen.parkId);
                    return true;
                // loadMap numbers the first four tile-81 cells of map index 10 as 30 to 33 in scan
                // order, so tileAt - 30 gives room 0 to 3.
                case 30:
                case 31:
                case 32:
                case 33:
                    ParkScreen.getInstance().enterRoom(tileAt - 30);
                    return true;
                case 36:
                    ParkScreen.getInstance().showShopCategory("Kem", 4);
                    return true;
                case 37:
                    ParkScreen.getInstance().showShopCategory("B\u00e1nh m\u1ef3", 5);
                    return true;
                // Flag 42 cells are sign points set by spawnMapObjects; the cell is found by
                // dividing by 24, matching tileSize as loadMap sets it.
                case 42: {
                    MapScene scene = GameCanvas.scene;
                    int tileX = x / 24;
                    int tileY = y / 24;
                    if (ItemRegistry.groups != null) {
                        for (int groupIndex = 0; groupIndex < ItemRegistry.groups.size(); ++groupIndex) {
                            LinkSign group = (LinkSign)ItemRegistry.groups.elementAt(groupIndex);
                            for (int pointIndex = 0; pointIndex < group.positions.size(); ++pointIndex) {
                                Point point;
                                // Group positions store the 1-based map id in state, so it is
                                // matched against currentMap + 1.
                                if ((point = (Point)group.positions.elementAt(pointIndex)).x == tileX && point.y == tileY && currentMap + 1 == point.state) {
                                    Vector options;
                                    (options = new Vector()).addElement(new MenuItem("OK", new PlatformLinkAction(scene, group)));
                                    options.addElement(new MenuItem("\u0110\u00f3ng", new CloseSignAction(scene)));
                                    GameCanvas.showDialog(group.message, options);
                                    return true;
                                }
                            }
                        }
                    }
                    // A sign cell with no matching group point still counts as handled.
                    return true;
                }
                // loadMap sets flags 43 to 47 on tiles 158 to 162 when the matching animals exist;
                // each case passes its own number to callAnimals.
                case 43:
                    FarmScreen.callAnimals(2);
                    return true;
                case 44:
                    FarmScreen.callAnimals(1);
                    return true;
                case 45:
                    FarmScreen.callAnimals(3);
                    return true;
                case 46:
                    FarmScreen.getInstance();
                    FarmScreen.callAnimals(1);
                    return true;
                case 47:
                    FarmScreen.getInstance();
                    FarmScreen.callAnimals(0);
                    return true;
                case 49:
                    FarmScreen.getInstance().showAll();
                    return true;
                case 52:
                    FarmScreen.getInstance().refresh();
                    return true;
                case 53:
                    FarmScreen.getInstance();
                    FarmScreen.showFriendFarms();
                    return true;
                // Flag 54 comes from tile 113.
                case 54:
                    return FishingGame.getInstance().onTileTouched(x, y);
                case 55:
                    GameCanvas.closeDialog();
                    ParkScreen.getInstance().joinCasino();
                    return true;
                // Flags 57 to 59 and 62 to 64 queue pending actions 1 to 3 and 6 to 8; 57 and 62
                // rejoin the park first.
                case 57:
                    ParkScreen.getInstance().rejoinPark();
                    ParkScreen.getInstance().setPendingAction((byte)1);
                    return true;
                case 58:
                    ParkScreen.getInstance().setPendingAction((byte)2);
                    return true;
                case 59:
                    ParkScreen.getInstance().setPendingAction((byte)3);
                    return true;
                case 62:
                    ParkScreen.getInstance().rejoinPark();
                    ParkScreen.getInstance().setPendingAction((byte)6);
                    return true;
                case 63:
                    ParkScreen.getInstance().setPendingAction((byte)7);
                    return true;
                case 64:
                    ParkScreen.getInstance().setPendingAction((byte)8);
                    return true;
                // Flag 66 comes from tile 172.
                case 66:
                    FishingGame.getInstance().showMenu();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Draws in map coordinates by shifting the origin by the camera, background layers first and
     * then the tiles in view. The shift is left in place on return; paintTransition removes
     * whatever translation is present.
     */
    public final void paintMap(Graphics g) {
        if (!this.mapLoaded) {
            return;
        }
        g.translate(-Camera.x, -Camera.y);
        // Base fill across the whole map width, behind the background and tiles.
        g.setColor(5953517);
        g.fillRect(0, -GameCanvas.centerX, tileSize * mapColumns, GameCanvas.height);
        // Maps without a background get one plain fill instead of sky, background panels, dots and
        // clouds.
        if (backgroundImage != null) {
            g.setColor(skyColors[dayNightState]);
            g.fillRect(Camera.x, Camera.y, GameCanvas.width, GameCanvas.height);
            // the background scrolls at a quarter of the camera speed
            int parallaxX = Camera.x * 30 / 120;
            // Finds the first 96-pixel panel under the view: with Camera.x 400, parallaxX is 100
            // and (400 - 100) / 96 = 3, so panel 3 is drawn at 100 + 288 = 388, covering x 400,
            // and width / 96 + 1 more panels follow.
            int firstColumn = (Camera.x - parallaxX) / 96;
            int column;
            for(column = firstColumn; column <= firstColumn + GameCanvas.width / 96 + 1; ++column) {
                // With tileSize 24 the panel top is at -(94 - 24 + 12) = -82, above row 0.
                g.drawImage(backgroundImage, parallaxX + column * 96, -(94 - tileSize + tileSize / 2), 0);
            }

            int sparkCount;
            if ((sparkCount = sparkPoints.size()) > 0) {
                for(int index = 0; index < sparkCount; ++index) {
                    Point spark;
                    // Dots shift with the background and are drawn only when strictly inside the
                    // view horizontally.
                    if ((spark = (Point)sparkPoints.elementAt(index)).x + parallaxX > Camera.x && spark.x + parallaxX < Camera.x + GameCanvas.width) {
                        g.setColor(sparkColors[spark.state]);
                        g.fillRect(spark.x + parallaxX, spark.y, 1, 1);
                    }
                }
            }

            if (this.clouds != null) {
                for(int index = 0; index < this.clouds.length; ++index) {
                    g.drawImage(Widget.images[0], this.clouds[index].x, this.clouds[index].y, 0);
                }
            }
        } else {
            // Without a background the view gets a single colour fill.
            g.setColor(1);
            g.fillRect(Camera.x, Camera.y, GameCanvas.width, GameCanvas.height);
        }

        if (FlowerEffect.instance != null) {
            FlowerEffect.getInstance();
            FlowerEffect.drawRain(g);
        }

        int lastColumn;
        // Visible columns: with Camera.x 100, a 240-pixel view and tileSize 24, columns 4 up to
        // 340 / 24 + 1 = 15, exclusive, are drawn, clamped to the map width.
        if ((lastColumn = (Camera.x + GameCanvas.width) / tileSize + 1) > mapColumns) {
            lastColumn = mapColumns;
        }

        int lastRow;
        if ((lastRow = (Camera.y + GameCanvas.height) / tileSize + 1) > mapRows) {
            lastRow = mapRows;
        }

        int firstColumn;
        if ((firstColumn = Camera.x / tileSize) < 0) {
            firstColumn = 0;
        }

        for(int row = 0; row < lastRow; ++row) {
            for(int column = firstColumn; column < lastColumn; ++column) {
                if (tileIds[row * mapColumns + column] != -1) {
                    // Tile n is cut from the sheet at y = 24 * n and drawn at its cell; cells
                    // holding -1 are skipped.
                    g.drawRegion(tileSheet, 0, 24 * tileIds[row * mapColumns + column], 24, 24, 0, column * 24, row * 24, 0);
                }
            }
        }

    }

    /**
     * Draws the fade in screen coordinates while fadingOut is set: one bar covers the top down to
     * centerY - transitionOffset, the other starts at centerY + transitionOffset. Until the map is
     * loaded the bars stay closed and a busy animation cycles frames 0 to 7; after that the gap
     * grows 15 pixels per call, so with centerY 160 the fade ends on the 11th call, when the
     * offset reaches 165.
     */
    public final void paintTransition(Graphics g) {
        // Cancels the camera shift left by paintMap so the bars line up with the screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        if (this.fadingOut) {
            g.setColor(1);
            g.fillRect(0, 0, GameCanvas.width, GameCanvas.centerY - this.transitionOffset);
            // The lower bar is as tall as the upper one; with height twice centerY it reaches the
            // bottom edge.
            g.fillRect(0, GameCanvas.centerY + this.transitionOffset, GameCanvas.width, GameCanvas.centerY - this.transitionOffset);
            if (this.mapLoaded) {
                this.transitionOffset += 15;
            } else {
                if (this.animFrame >= 8) {
                    this.animFrame = 0;
                }

                SelectionPopup.busySprite.drawFrame(this.animFrame++, GameCanvas.centerX, GameCanvas.centerY, 0, 3, g);
            }

            if (this.transitionOffset >= GameCanvas.centerY) {
                this.transitionOffset = 0;
                this.fadingOut = false;
            }
        }

    }

    /**
     * Draws actors, sprites and layers as one back-to-front sequence, then flowers, the target
     * arrow and the bus above them. The lists must already be sorted by y, which update and
     * loadMap ensure.
     */
    public final void paintSprites(Graphics g) {
        if (!this.mapLoaded) {
            return;
        }
        this.actorIndex = 0;
        this.spriteIndex = 0;
        this.layerIndex = 0;
        // Reset on every call so the shared sentinel always compares after real objects, even if
        // something moved it.
        this.sentinelActor.posX = 10000;
        this.sentinelActor.posY = 10000;
        // merge the three y-sorted lists so that objects are drawn back to front
        while(this.actorIndex < actors.size() || this.spriteIndex < sprites.size() || this.layerIndex < layers.size()) {
            this.actorCursor = this.sentinelActor;
            this.spriteCursor = this.sentinelSprite;
            this.layerCursor = this.sentinelActor;
            if (this.actorIndex < actors.size()) {
                this.actorCursor = (PlayerBase)actors.elementAt(this.actorIndex);
            }

            if (this.spriteIndex < sprites.size()) {
                this.spriteCursor = (MapSprite)sprites.elementAt(this.spriteIndex);
            }

            if (this.layerIndex < layers.size()) {
                this.layerCursor = (ColorBlock)layers.elementAt(this.layerIndex);
            }

            // An actor is drawn only when strictly above both other heads; on equal y a sprite
            // goes before an actor and a layer before a sprite.
            if (this.actorCursor.posY < this.spriteCursor.posY && this.actorCursor.posY < this.layerCursor.posY) {
                this.actorCursor.paint(g);
                ++this.actorIndex;
            } else if (this.spriteCursor.posY < this.layerCursor.posY) {
                this.spriteCursor.paint(g);
                ++this.spriteIndex;
            } else {
                this.layerCursor.paint(g);
                ++this.layerIndex;
            }
        }

        if (FlowerEffect.instance != null) {
            FlowerEffect.getInstance();
            FlowerEffect.drawFlowers(g);
        }

        if (targetActor != null && this.mapLoaded) {
            // glowFrame cycles 0 to 5, so the arrow sits 45 pixels above the target and bobs up by
            // 0 to 2 pixels.
            if (this.glowFrame >= 6) {
                this.glowFrame = 0;
            }

            g.drawImage(ParkScreen.arrowFocusImage, targetActor.posX, targetActor.posY - 45 - this.glowFrame / 2, 3);
            ++this.glowFrame;
        }

        if (Bus.running) {
            bus.draw(g);
        }

    }

    /**
     * Rebuilds 15 background dots for the new map, but only at night and when sparksAllowed is
     * non-zero. Each x is a whole tile column times 24 in background space; map indexes 9 and 12
     * place the dots higher than the rest.
     */
    private static void spawnSparks() {
        sparkPoints.removeAllElements();
        if (dayNightState != 0 && sparksAllowed != 0) {
            if (currentMap != 9 && currentMap != 12) {
                for(int i = 0; i < 15; ++i) {
                    sparkPoints.addElement(new Point(Logger.randomInt(mapColumns) * 24, -(38 + Logger.randomInt(10) * 10), Logger.randomInt(4)));
                }
            } else {
                for(int i = 0; i < 15; ++i) {
                    sparkPoints.addElement(new Point(Logger.randomInt(mapColumns) * 24, -(98 + Logger.randomInt(5) * 10), Logger.randomInt(4)));
                }
            }

        }
    }

    /**
     * Resets all map state and rebuilds it from the resource /map/map/map followed by the
     * one-based id; currentMap becomes id - 1 at the end. Order: clear lists, start the fade,
     * choose day or night, load background and tile sheet if they changed, scan tiles into display
     * ids, flags and objects, add placed items and signs, sort sprites, put the player on the
     * arrival cell, then make clouds and dots.
     */
    public final void loadMap(int id) {
        sprites.removeAllElements();
        actors.removeAllElements();
        layers.removeAllElements();
        // Only a connected player who has an avatar is put back into the emptied actor list.
        if (NetConnection.getInstance().isConnected() && GameMidlet.player.avatar != null) {
            actors.addElement(GameMidlet.player);
        }

        System.gc();
        FlowerEffect.flowers.removeAllElements();
        ParkScreen.effects.removeAllElements();
        targetActor = null;
        ParkScreen.selectedPlayer = null;
        Bus.running = false;
        // The fade starts only when connected and when the previous map index is not 60, 10 or 61.
        if (NetConnection.getInstance().isConnected() && currentMap != 60 && currentMap != 10 && currentMap != 61) {
            this.fadingOut = true;
            GameCanvas.refresh();
        }

        // Stays false until the end, so paint and touch calls ignore the half-built map and
        // paintTransition shows the busy animation meanwhile.
        this.mapLoaded = false;
        Logger.log(new StringBuffer("load map: ").append(id).toString());
        int hour;
        // Calendar field 11 is HOUR_OF_DAY, so 6:00 to 17:59 counts as day.
        if ((hour = Calendar.getInstance().get(11)) < 18 && hour >= 6) {
            dayNightState = 0;
        } else {
            dayNightState = 1;
        }

        int mapIndex;
        // For id 10, mapIndex is 9 and the table gives 0, so the image name is bg0 plus the state
        // digit, such as bg01 at night; out-of-range ids and -1 entries clear the background.
        if ((mapIndex = id - 1) < 0 || mapIndex >= mapBackgroundTable.length || mapBackgroundTable[mapIndex] == -1) {
            lastBackgroundIndex = -1;
            backgroundImage = null;
        } else if (lastBackgroundIndex != mapBackgroundTable[mapIndex] || lastDayNightState != dayNightState) {
            lastBackgroundIndex = mapBackgroundTable[mapIndex];
            ResourceLoader.open("/bg.av");
            backgroundImage = ResourceLoader.loadImage(new StringBuffer("bg").append(mapBackgroundTable[mapIndex]).append(dayNightState).toString());
            ResourceLoader.close();
        }

        // The tile sheet depends only on day or night, so moving between maps at the same time of
        // day reuses it.
        if (lastDayNightState != dayNightState || tileSheet == null) {
            lastDayNightState = dayNightState;
            ResourceLoader.open("/data.av");
            byte[] sheetData = ResourceLoader.archive.readBytes("mainTile0.png");
            if (dayNightState == 1) {
                // the night tiles are the day image with the night header copied over it
                byte[] header = ResourceLoader.archive.readBytes("mainTile1_header");
                System.arraycopy(header, 0, sheetData, 0, header.length);
            }

            ResourceLoader.close();
            tileSheet = Image.createImage(sheetData, 0, sheetData.length);
        }

        // Cleared so images from the previous map are not drawn for objects this map lacks.
        for(int i = 0; i < tileImages.length; ++i) {
            tileImages[i] = null;
        }

        // This archive stays open until after the player is placed, covering every image load in
        // the tile scan and in spawnMapObjects.
        ResourceLoader.open("/home.av");
        tileSize = 24;
        mapRows = 8;
        // Rows depend on the map index; columns are then derived from the resource size.
        switch(id - 1) {
            case 9:
            case 25:
                mapRows = 7;
                break;
            case 10:
            case 57:
            case 58:
            case 59:
            case 62:
            case 63:
            case 64:
                mapRows = 11;
                break;
            case 60:
            case 61:
                mapRows = 5;
                break;
            default:
                break;
        }

        // One-shot guards: each lets a building sprite and its label appear only at the first cell
        // carrying that flag.
        int flag10Done = 0;
        int flag55Done = 0;
        int flag57Done = 0;
        int flag52Done = 0;
        int flag24Done = 0;
        int flag53Done = 0;
        int flag58Done = 0;
        int flag59Done = 0;
        int flag28Done = 0;
        int flag37Done = 0;
        int flag40Done = 0;
        int pointCount = 0;
        int fishingSpotCount = 0;
        int entranceMarked = 0;
        // Counters that pick per-occurrence behaviour, such as which tile id an exit shows or
        // whether it gets a label.
        byte exitTileCount = 0;
        int exitMarked = 0;
        byte busStopCount = 0;
        byte roomDoorCount = 0;
        byte seatCount = 0;
        byte type11Count = 0;
        // how many tiles of each door type 0..12 the map has
        byte[] typeCounts = new byte[13];

        try {
            InputStream in;
            // Each byte is one tile, so columns = byte count / rows; 480 bytes over 8 rows gives
            // 60 columns.
            mapColumns = (short)((in = getClass().getResourceAsStream(new StringBuffer("/map/map/map").append(id).toString())).available() / mapRows);
            tileIds = new short[mapRows * mapColumns];
            tileFlags = new byte[mapRows * mapColumns];

            for(int index = 0; index < mapRows * mapColumns; ++index) {
                // read() gives 0..255, or -1 at end of stream, so a short file leaves the rest as
                // -1 cells, drawn as empty and flagged 48.
                tileIds[index] = (short)in.read();
                // Default flag per raw id: 79, 100 and 101 give 35; 25 to 28 give 38; ids below 8
                // give the blocking 39; the rest 48. The checks and switch below override it.
                if (tileIds[index] != 79 && tileIds[index] != 100 && tileIds[index] != 101) {
                    if (tileIds[index] > 24 && tileIds[index] < 29) {
                        tileFlags[index] = 38;
                    } else if (tileIds[index] < 8) {
                        tileFlags[index] = 39;
                    } else {
                        tileFlags[index] = 48;
                    }
                } else {
                    tileFlags[index] = 35;
                }

                // Ids 53 to 64 are made blocking whatever the default was.
                if (tileIds[index] >= 53 && tileIds[index] <= 64) {
                    tileFlags[index] = 39;
                }

                if (tileIds[index] == 74 && tileIds[index] <= 77) {
                    tileFlags[index] = 56;
                }

                if (tileIds[index] == 127 || tileIds[index] == 128) {
                    tileFlags[index] = 39;
                }

                // Special ids are mostly markers: they are swapped for a display id and an action
                // flag, and may register sprites, labels or positions on the way.
                switch(tileIds[index]) {
                    case -1:
                        tileFlags[index] = 48;
                        break;
                    case 29:
                    case 30:
                    case 31:
                        // Pixel positions come from the cell: column = index % mapColumns and row
                        // = index / mapColumns, so index 125 with 60 columns is column 5, row 2,
                        // pixel (120, 48).
                        addObjectSprite(2, index % mapColumns * tileSize, index / mapColumns * tileSize + 10 - 10);
                        break;
                    case 32:
                        addObjectSprite(1, index % mapColumns * tileSize + 7, index / mapColumns * tileSize + 11 - 12);
                        break;
                    case 33:
                        addObjectSprite(0, index % mapColumns * tileSize + 13 - 36, (index / mapColumns + 1) * tileSize - 2);
                        break;
                    case 75:
                    case 77:
                        // On map index 10 these entrance tiles keep their default flag and get no
                        // label.
                        if (id - 1 != 10) {
                            tileFlags[index] = 27;
                            if (entranceMarked == 0) {
                                if (tileIds[index] == 75) {
                                    addTextMarker("vao", index % mapColumns * tileSize - 12, index / mapColumns * tileSize + 12);
                                } else {
                                    addTextMarker("vao", index % mapColumns * tileSize + 12, index / mapColumns * tileSize + tileSize + 12);
                                }
                            }

                            entranceMarked = 1;
                        }
                        break;
                    case 81:
                        // Only on map index 10 do the first four tile-81 cells become room doors
                        // 30 to 33; further ones keep the default flag.
                        if (id - 1 == 10) {
                            switch(roomDoorCount) {
                                case 0:
                                    tileFlags[index] = 30;
                                    break;
                                case 1:
                                    tileFlags[index] = 31;
                                    break;
                                case 2:
                                    tileFlags[index] = 32;
                                    break;
                                case 3:
                                    tileFlags[index] = 33;
                                    break;
                                default:
                                    break;
                            }

                            ++roomDoorCount;
                        }
                        break;
                    case 113:
                        tileFlags[index] = 54;
                        break;
                    case 114:
                        // Flag 29 is the zone-list action in onTouch; map index 10 also draws this
                        // cell as tile 56.
                        tileFlags[index] = 29;
                        addObjectSprite(12, index % mapColumns * tileSize, index / mapColumns * tileSize + tileSize - 5);
                        if (id - 1 == 10) {
                            tileIds[index] = 56;
                        }
                        break;
                    case 118: {
                        tileFlags[index] = 35;
                        // Each table tile adds a slot at the bottom centre of its cell.
                        GameTable.slotPositions.addElement(new Point(index % mapColumns * tileSize + 12, index / mapColumns * tileSize + tileSize));
                        // seats alternate between entering from the left and from the right edge
                        Point seat = new Point(-20, index / mapColumns * tileSize + tileSize);
                        // Odd seats in scan order start past the right screen edge, even ones at x
                        // -20.
                        if (seatCount % 2 == 1) {
                            seat.x = GameCanvas.width + 20;
                        }
                        GameTable.seatPositions.addElement(seat);
                        ++seatCount;
                        break;
                    }
                    case 126:
                        // The farm spot is shared with FarmScreen, one tile left of this cell plus
                        // 8 pixels.
                        FarmScreen.spot = new Point(index % mapColumns * tileSize - tileSize + 8, index / mapColumns * tileSize);
                        addObjectSprite(17, index % mapColumns * tileSize - tileSize + 8, index / mapColumns * tileSize);
                        break;
                    case 131:
                        setTileWithId(index, (byte)10, 112);
                        break;
                    case 132:
                        setTileWithId(index, (byte)55, 112);
                        break;
                    case 133:
                        setTileWithId(index, (byte)57, 112);
                        break;
                    case 134:
                    case 135:
                    case 136:
                    case 137:
                    case 138:
                    case 139:
                    case 140:
                    case 141:
                    case 142: {
                        // Ids 134 to 142 become door types 0 to 8 and are counted for the label
                        // check below; id 137 gives type 3.
                        int type = tileIds[index] - 134;
                        setTileType(index, (byte)type);
                        ++typeCounts[type];
                        break;
                    }
                    case 143:
                        tileFlags[index] = -1;
                        // The bus target is the cell's centre x on the map's bottom edge.
                        Bus.target = new Point(index % mapColumns * tileSize + 12, mapRows * 24);
                        // currentMap still holds the previous value here, so -1 means this is the
                        // first map loaded.
                        if (currentMap == -1) {
                            bus.start((byte)1);
                        }

                        // The bus-stop cell is drawn with a display id chosen by map index.
                        if (id - 1 == 9 || id - 1 == 11 || id - 1 == 12) {
                            tileIds[index] = 9;
                        } else if (id - 1 == 25) {
                            tileIds[index] = 129;
                        } else if (id - 1 == 13) {
                            tileIds[index] = 9;
                        } else {
                            tileIds[index] = 7;
                        }

                        if (busStopCount == 0) {
                            addTextMarker("thoat", index % mapColumns * tileSize + (tileSize << 1) + tileSize / 2, index / mapColumns * tileSize + 12);
                        }

                        ++busStopCount;
                        break;
                    case 144:
                        // The first exit tile shows id 62, the second 64 and any later one 63;
                        // each gets flag 25.
                        if (exitTileCount == 0) {
                            setTileWithId(index, (byte)25, 62);
                        } else if (exitTileCount == 1) {
                            setTileWithId(index, (byte)25, 64);
                        } else {
                            setTileWithId(index, (byte)25, 63);
                        }

                        if (exitTileCount == 0) {
                            // Only the first exit tile gets a label.
                            addTextMarker("thoat", index % mapColumns * tileSize + tileSize + 12, index / mapColumns * tileSize + 12);
                        }

                        ++exitTileCount;
                        break;
                    case 145:
                        setTileWithId(index, (byte)24, 5);
                        break;
                    case 146:
                        setTileWithId(index, (byte)39, 7);
                        // These cells go into FarmScreen.points in scan order. This relies on that
                        // array being large enough for every tile 146 on the map.
                        FarmScreen.getInstance().points[pointCount] = new Point(index % mapColumns, index / mapColumns, 0);
                        ++pointCount;
                        break;
                    case 147:
                        setTileWithId(index, (byte)52, 51);
                        break;
                    case 148:
                        setTileWithId(index, (byte)53, 5);
                        break;
                    case 149:
                        setTileWithId(index, (byte)9, -1);
                        if (exitMarked == 0) {
                            addTextMarker("thoat", index % mapColumns * tileSize + (tileSize << 1), index / mapColumns * tileSize + 12);
                        }

                        exitMarked = 1;
                        break;
                    case 151:
                        setTileWithId(index, (byte)58, 112);
                        break;
                    case 152:
                        setTileWithId(index, (byte)59, 112);
                        break;
                    case 153:
                        setTileWithId(index, (byte)28, 6);
                        break;
                    case 154:
                        setTileWithId(index, (byte)36, 0);
                        addObjectSprite(13, index % mapColumns * tileSize - 10, (index / mapColumns + 1) * tileSize);
                        break;
                    case 155:
                        setTileWithId(index, (byte)37, 0);
                        break;
                    case 156:
                        // Map index 25 draws this tile as 64; other maps draw it as 0.
                        if (id - 1 == 25) {
                            setTileWithId(index, (byte)40, 64);
                            break;
                        }
                        setTileWithId(index, (byte)40, 0);
                        break;
                    case 157:
                        ++type11Count;
                        setTileType(index, (byte)11);
                        break;
                    case 158:
                        setTileWithId(index, (byte)39, 5);
                        // Pen tiles block (39) by default; when the matching animals exist the
                        // flag becomes an action flag, an imageless sprite with a negative id is
                        // added, and the cell centre is stored for the animal class.
                        if (Customer.spawned51 > 0) {
                            setTileWithId(index, (byte)44, 5);
                            addObjectSprite(-4, index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                            Customer.pen51Pos = new Point(index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                        }

                        tileIds[index] = 5;
                        break;
                    case 159:
                        setTileWithId(index, (byte)39, 5);
                        if (Customer.spawnedOther > 0) {
                            setTileWithId(index, (byte)43, 5);
                            addObjectSprite(-5, index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                            Customer.pen52Pos = new Point(index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                        }

                        tileIds[index] = 5;
                        break;
                    case 160:
                        setTileWithId(index, (byte)39, 5);
                        if (Wanderer.spawnCount > 0) {
                            setTileWithId(index, (byte)45, 5);
                            addObjectSprite(-6, index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                            Wanderer.penPos = new Point(index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                        }
                        break;
                    case 161:
                        // This pen tile keeps the display id 127 set here.
                        setTileWithId(index, (byte)39, 127);
                        if (Customer.spawned51 > 0) {
                            setTileFlag(index % mapColumns, index / mapColumns, (byte)46);
                            addObjectSprite(-7, index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                            Customer.exitPos = new Point(index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                        }
                        break;
                    case 162:
                        setTileWithId(index, (byte)39, 5);
                        if (SeekerActor.instanceCount > 0) {
                            setTileFlag(index % mapColumns, index / mapColumns, (byte)47);
                            addObjectSprite(-8, index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                            SeekerActor.target2 = new Point(index % mapColumns * tileSize + tileSize / 2, index / mapColumns * tileSize + tileSize / 2);
                        }
                        break;
                    case 163:
                        setTileWithId(index, (byte)49, 5);
                        addObjectSprite(18, index % mapColumns * tileSize - tileSize / 2 + 1, index / mapColumns * tileSize + tileSize / 2 + 5);
                        break;
                    case 164:
                        setTileWithId(index, (byte)62, 112);
                        break;
                    case 165:
                        setTileWithId(index, (byte)63, 112);
                        break;
                    case 166:
                        setTileWithId(index, (byte)64, 112);
                        break;
                    case 167:
                        setTileWithId(index, (byte)12, -1);
                        if (exitMarked == 0) {
                            addTextMarker("thoat", index % mapColumns * tileSize + (tileSize << 1), index / mapColumns * tileSize + 12);
                        }

                        exitMarked = 1;
                        break;
                    case 168:
                        // These counts feed the single-occurrence label check for flags 13 and 16.
                        ++typeCounts[9];
                        setTileWithId(index, (byte)13, 7);
                        break;
                    case 169:
                        setTileWithId(index, (byte)14, 0);
                        if (typeCounts[10] == 0) {
                            addTextMarker("vao", index % mapColumns * tileSize + 12, index / mapColumns * tileSize + (tileSize << 1) - 12);
                        }

                        ++typeCounts[10];
                        break;
                    case 170:
                        setTileWithId(index, (byte)15, 0);
                        if (typeCounts[11] == 0) {
                            addTextMarker("vao", index % mapColumns * tileSize + 12, index / mapColumns * tileSize + (tileSize << 1) - 12);
                        }

                        ++typeCounts[11];
                        break;
                    case 171:
                        ++typeCounts[12];
                        setTileWithId(index, (byte)16, 51);
                        break;
                    case 172:
                        setTileWithId(index, (byte)66, 2);
                        if (fishingSpotCount == 0) {
                            addObjectSprite(18, index % mapColumns * tileSize + 1, index / mapColumns * tileSize + tileSize / 2 + 5);
                        }

                        ++fishingSpotCount;
                        break;
                    default:
                        break;
                }

                // label the first tile of a door type that the map has only once
                if (LoginScreen.currentState != GameMidlet.state && (hasFlagAt(index % mapColumns, index / mapColumns, (short)0) && typeCounts[0] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)1) && typeCounts[1] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)2) && typeCounts[2] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)3) && typeCounts[3] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)4) && typeCounts[4] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)5) && typeCounts[5] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)6) && typeCounts[6] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)7) && typeCounts[7] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)8) && typeCounts[8] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)11) && typeCounts[8] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)11) && type11Count == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)13) && typeCounts[9] == 1 || hasFlagAt(index % mapColumns, index / mapColumns, (short)16) && typeCounts[12] == 1)) {
                    // Inner rows get the label under the cell centre; the top and bottom rows put
                    // it one tile to the right, and a top-row type 0 door one tile further.
                    if (index / mapColumns != mapRows - 1 && index / mapColumns != 0) {
                        addTextMarker("vao", index % mapColumns * tileSize + 12, index / mapColumns * tileSize + tileSize / 2 + 12);
                    } else {
                        short offset;
                        if (index / mapColumns == 0) {
                            offset = 0;
                            if (hasFlagAt(index % mapColumns, index / mapColumns, (short)0)) {
                                offset = tileSize;
                            }
                        } else {
                            offset = 0;
                        }

                        addTextMarker("vao", index % mapColumns * tileSize + tileSize + offset, index / mapColumns * tileSize + tileSize / 2);
                    }
                }

                // Building sprites sit on the bottom edge of the first cell with each flag; the
                // else-if chain lets one cell add at most one building.
                if (hasFlagAt(index % mapColumns, index / mapColumns, (short)10) && flag10Done == 0) {
                    flag10Done = 1;
                    addObjectSprite(5, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + tileSize, (index / mapColumns + 1) * tileSize + 1);
                } else if (hasFlagAt(index % mapColumns, index / mapColumns, (short)55) && flag55Done == 0) {
                    addObjectSprite(3, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + tileSize + 12, (index / mapColumns + 1) * tileSize + 1);
                    flag55Done = 1;
                } else if ((hasFlagAt(index % mapColumns, index / mapColumns, (short)57) || hasFlagAt(index % mapColumns, index / mapColumns, (short)62)) && flag57Done == 0) {
                    addObjectSprite(4, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + (tileSize << 1), (index / mapColumns + 1) * tileSize + 1);
                    flag57Done = 1;
                } else if (hasFlagAt(index % mapColumns, index / mapColumns, (short)52) && flag52Done == 0) {
                    addObjectSprite(7, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + (tileSize << 1), (index / mapColumns + 1) * tileSize + 1);
                    // The shop building also loads image 15 and adds a ShopNpc one tile right of
                    // and below the cell.
                    tileImages[15] = ResourceLoader.loadImage("15");
                    sprites.addElement(new ShopNpc(15, index % mapColumns * tileSize + tileSize, index / mapColumns * tileSize + tileSize));
                    flag52Done = 1;
                } else if (hasFlagAt(index % mapColumns, index / mapColumns, (short)24) && flag24Done == 0) {
                    addObjectSprite(6, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + (tileSize << 1), (index / mapColumns + 1) * tileSize + 1);
                    flag24Done = 1;
                } else if (hasFlagAt(index % mapColumns, index / mapColumns, (short)53) && flag53Done == 0) {
                    addObjectSprite(10, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + tileSize, (index / mapColumns + 1) * tileSize + 1);
                    flag53Done = 1;
                } else if ((hasFlagAt(index % mapColumns, index / mapColumns, (short)58) || hasFlagAt(index % mapColumns, index / mapColumns, (short)63)) && flag58Done == 0) {
                    addObjectSprite(8, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + (tileSize << 1), (index / mapColumns + 1) * tileSize + 1);
                    flag58Done = 1;
                } else if ((hasFlagAt(index % mapColumns, index / mapColumns, (short)59) || hasFlagAt(index % mapColumns, index / mapColumns, (short)64)) && flag59Done == 0) {
                    addObjectSprite(9, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + tileSize, (index / mapColumns + 1) * tileSize + 1);
                    flag59Done = 1;
                } else if (hasFlagAt(index % mapColumns, index / mapColumns, (short)28) && flag28Done == 0) {
                    addObjectSprite(11, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                    addTextMarker("vao", index % mapColumns * tileSize + (tileSize << 1) - 3, (index / mapColumns + 1) * tileSize + 1);
                    flag28Done = 1;
                    // The barn cell also sets the farm anchor two tiles right of the cell and 10
                    // pixels above its bottom.
                    FarmScreen.getInstance().anchor.x = index % mapColumns * tileSize + (tileSize << 1);
                    FarmScreen.getInstance().anchor.y = (index / mapColumns + 1) * tileSize - 10;
                } else if (hasFlagAt(index % mapColumns, index / mapColumns, (short)37) && flag37Done == 0) {
                    flag37Done = 1;
                    addObjectSprite(14, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
                } else if (hasFlagAt(index % mapColumns, index / mapColumns, (short)40) && flag40Done == 0) {
                    flag40Done = 1;
                    addObjectSprite(16, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize - 1);
                }
            }
            in.close();
        } catch (Exception e) {
            // A read failure is printed and loading goes on with the remaining steps.
            e.printStackTrace();
        }

        // Placed items and signs come after the scan so their blocking and sign flags overwrite
        // the map's own flags.
        spawnMapObjects(id);
        // Sprites are sorted only here, since update re-sorts actors and layers but not sprites.
        sprites = sortByY(sprites);
        // currentMap still holds the previous index; leaving the farm map while it belongs to
        // someone else uses 53 as the arrival flag.
        if (currentMap == FarmScreen.MAP && FarmScreen.ownerId != GameMidlet.player.id) {
            currentMap = 53;
        }
        // The farm is always entered at its gate (flag 25), also from the park's home door, and the
        // village from the park at its own gate.
        if (id - 1 == FarmScreen.MAP || id - 1 == 25 && currentMap == 9) {
            currentMap = 25;
        }

        // place the player at the tile flagged with the previous map's index
        for(int row = 0; row < mapRows; ++row) {
            for(int column = 0; column < mapColumns; ++column) {
                if(!hasFlagAt(column, row, (short)currentMap)) {
                    continue;
                }

                // The spawn is kept two cells from each edge: column 0 gives x = 48 - 12 = 36, a
                // middle column c gives (c + 1) * 24, the right edge of that cell.
                if(column < 2) {
                    GameMidlet.player.posX = 2 * tileSize - tileSize / 2;
                } else if(column + 2 > mapColumns) {
                    GameMidlet.player.posX = (mapColumns - 2) * tileSize + tileSize / 2;
                } else {
                    GameMidlet.player.posX = column * tileSize + tileSize;
                }

                if(row < 2) {
                    GameMidlet.player.posY = 2 * tileSize - tileSize / 2;
                } else if(row + 2 > mapRows) {
                    GameMidlet.player.posY = (mapRows - 2) * tileSize + tileSize / 2;
                } else {
                    GameMidlet.player.posY = row * tileSize + tileSize;
                }
                // Only the column loop ends here, so a later row with the same flag moves the
                // player again; the last such row wins.
                break;
            }
        }

        ResourceLoader.close();
        // Camera bounds take the one-based id; currentMap switches to the new index only after the
        // arrival cell was found.
        Camera.setMapBounds(id);
        currentMap = id - 1;
        this.generateClouds();
        spawnSparks();
        // Marks the map ready, which ends the busy animation and lets the fade open.
        this.mapLoaded = true;
        this.transitionOffset = 0;
    }

    /**
     * Negative ids add an imageless sprite of width 0; other ids load the image named by the
     * number from the open archive into tileImages and pass its width.
     */
    private static void addObjectSprite(int imageId, int x, int y) {
        int width = 0;
        if (imageId >= 0) {
            tileImages[imageId] = ResourceLoader.loadImage(new StringBuffer().append(imageId).toString());
            width = tileImages[imageId].getWidth();
        }

        sprites.addElement(new MapSprite(imageId, x, y, width));
    }

    private static void setTileWithId(int index, byte flag, int tileId) {
        tileFlags[index] = flag;
        tileIds[index] = (short)tileId;
    }

    /**
     * Door cells show tile 51 on row 0 and tile 7 on any other row.
     */
    private static void setTileType(int index, byte flag) {
        tileFlags[index] = flag;
        if (index / mapColumns == 0) {
            tileIds[index] = 51;
        } else {
            tileIds[index] = 7;
        }

    }

    /**
     * x and y are cell coordinates, not pixels.
     */
    public static void setTileFlag(int x, int y, byte flag) {
        tileFlags[y * mapColumns + x] = flag;
    }

    /**
     * Cell coordinates; used by loadMap to test flags during and after the scan.
     */
    private static boolean hasFlagAt(int x, int y, short tileFlag) {
        if (tileFlags[y * mapColumns + x] == tileFlag) {
            return true;
        }
        return false;
    }

    /**
     * Labels join the sprite list only when the connection's debug switch is on.
     */
    private static void addTextMarker(String text, int x, int y) {
        if (NetConnection.getInstance().debug) {
            sprites.addElement(new FloatingLabel(text, x, y));
        }

    }

    /**
     * mapId is the one-based id. Placed items keep cell coordinates in posX and posY; each
     * matching item blocks its footprint and gets a new ItemSprite at pixel position cell * 24.
     * Sign points for this map become flag 42 cells with a sprite.
     */
    private static void spawnMapObjects(int mapId) {
        int i;
        for(i = 0; i < ItemRegistry.placedSprites.size(); ++i) {
            ItemSprite placed;
            if ((placed = (ItemSprite)ItemRegistry.placedSprites.elementAt(i)).mapId == mapId) {
                ShopItem item = ItemRegistry.getDef(placed.defId);

                // the item's footprint blocks the tiles it covers
                for(int j = 0; j < item.footprint.size(); ++j) {
                    Point cell = (Point)item.footprint.elementAt(j);
                    // Footprint offsets are relative to the item's cell: an item at (5, 3) with
                    // offset (1, -1) blocks cell (6, 2); offsets leaving the map are ignored.
                    if (placed.posY + cell.y < mapRows && placed.posY + cell.y >= 0 && placed.posX + cell.x < mapColumns && placed.posX + cell.x >= 0) {
                        tileFlags[(placed.posY + cell.y) * mapColumns + placed.posX + cell.x] = 39;
                    }
                }
                sprites.addElement(new ItemSprite(placed.mapId, placed.posX * 24, placed.posY * 24, placed.gridId, placed.defId));
            }
        }

        if (ItemRegistry.groups != null) {
            for(i = 0; i < ItemRegistry.groups.size(); ++i) {
                LinkSign group = (LinkSign)ItemRegistry.groups.elementAt(i);

                for(int j = 0; j < group.positions.size(); ++j) {
                    Point point;
                    if ((point = (Point)group.positions.elementAt(j)).state == mapId) {
                        // The flat index is checked against the grid length before the flag is
                        // written.
                        if (point.y * mapColumns + point.x >= 0 && point.y * mapColumns + point.x < tileFlags.length) {
                            tileFlags[point.y * mapColumns + point.x] = 42;
                        }

                        // The sign sprite sits at the centre of its cell.
                        addObjectSprite(group.spriteId, point.x * tileSize + 12, point.y * tileSize + 12);
                    }
                }
            }

        }
    }

    /**
     * Places four clouds above the view; there are none at night.
     */
    private void generateClouds() {
        this.clouds = null;
        if (dayNightState == 1) {
            return;
        }
        this.clouds = new Point[4];

        for (int i = 0; i < this.clouds.length; ++i) {
            // Clouds start at the camera's left edge plus a random multiple of 20 pixels, spread
            // across the view and a little beyond it.
            int x = Camera.x + Logger.randomInt(GameCanvas.width / 20 + 5) * 20;
            int y = -110 - Logger.randomInt(3) * 10;
            this.clouds[i] = new Point(x, y);
        }

    }

    /**
     * Sorts in place by ascending posY and returns the same vector; each outer pass moves the
     * smallest remaining y into slot i. The sort is not stable, so equal y values may swap draw
     * order.
     */
    public static Vector sortByY(Vector list) {
        int size = list.size();

        for(int i = 0; i < size - 1; ++i) {
            UiComponent first = (UiComponent)list.elementAt(i);

            for(int j = i + 1; j < size; ++j) {
                UiComponent other;
                // first tracks whatever now sits in slot i, so later comparisons use the smaller
                // value just swapped in.
                if (first.posY > (other = (UiComponent)list.elementAt(j)).posY) {
                    list.setElementAt(first, j);
                    list.setElementAt(other, i);
                    first = other;
                }
            }
        }

        return list;
    }

    /**
     * Takes pixel coordinates; only flags 39 and 51 block, and off-map points (flag -2) do not.
     */
    public static boolean isBlockedAt(int x, int y) {
        int flag;
        if ((flag = getTileFlagAt(x, y)) != 39 && flag != 51) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Turns pixels into a cell: (50, 30) with tileSize 24 is column 2, row 1, index mapColumns +
     * 2. Returns -2 left of, right of or above the map, or past the last row.
     */
    public static int getTileFlagAt(int x, int y) {
        if (x >= 0 && x < mapColumns * tileSize && y >= 0) {
            if (y / tileSize * mapColumns + x / tileSize >= tileFlags.length) {
                return -2;
            } else {
                return tileFlags[y / tileSize * mapColumns + x / tileSize];
            }
        } else {
            return -2;
        }
    }

    /**
     * Same cell conversion as getTileFlagAt, returning -1 instead of -2 for points off the map.
     */
    public static int getTileIndex(int x, int y) {
        if (x >= 0 && x < mapColumns * tileSize && y >= 0) {
            if (y / tileSize * mapColumns + x / tileSize >= tileFlags.length) {
                return -1;
            } else {
                return y / tileSize * mapColumns + x / tileSize;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns the player with this id; farm animals in the actor list are skipped.
     */
    public static Player findPlayer(int id) {
        for(int i = 0; i < actors.size(); ++i) {
            Object player;
            if ((player = actors.elementAt(i)) instanceof Player && ((Player)player).id == id) {
                return (Player)player;
            }
        }

        return null;
    }

}
