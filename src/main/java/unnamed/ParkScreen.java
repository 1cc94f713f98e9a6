/*
 * The park map screen: it drives the local player on the map, builds its pop-up menus, and applies
 * the server's replies about joins, moves, chat, gifts, fights, kisses, worn items, stats and
 * shops. Menu picks turn into requests through ParkPacketSender and CatalogPacketSender. Replies
 * arrive through the public methods and change the Player objects held in MapScene.actors. Shared
 * static state (selectedPlayer, pendingAction, menuChoice, the saved cursors and the rope list in
 * effects) ties these paths together. update and paintOverlay run every frame: they tick the
 * message banner and the ropes and draw the map, ropes, sprites and banner in a fixed order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * getInstance lazily creates one shared instance, but most of the state here is static, so it is
 * shared whichever instance is used.
 */
public final class ParkScreen extends BaseScreen implements ChatListener {
    private static ParkScreen instance;
    /**
     * Stored by joinPark from an accepted join, together with parkSlot below.
     */
    public static byte parkId;
    public static byte parkSlot;
    public static Image arrowFocusImage;

    /**
     * menuItem becomes the left soft key after a join; blankItem fills the right soft key whenever
     * it is empty; eventItem is reused in every main menu; birdItem ends the settings menu.
     */
    public MenuItem menuItem;
    public MenuItem blankItem;
    public MenuItem eventItem;
    private MenuItem birdItem;
    /**
     * -1 means nothing is pending; setPendingAction ignores new requests until returnToMap resets
     * this to -1.
     */
    public static byte pendingAction = -1;

    /**
     * The target of the social, gift, fight and kiss actions; joinPark clears it, and removePlayer
     * clears it when that player leaves.
     */
    public static Player selectedPlayer;

    private static byte menuChoice = -1;//>=0 storing a choice to be carried out by handleChoice()
    
    public static int menuCursor = 0;    // last cursor position (main menu)
    public static int actionCursor;    // last cursor position (action menu)
    
    public static int emoteCursor;    // last cursor position (emote menu)

    public static int socialCursor;    // last cursor position (social menu)

    /**
     * Loaded by the constructor, not the static block, so drawStatBar needs a ParkScreen to have
     * been built before it is first called.
     */
    public static Image barImage;    
    public static Image flowerIcon;
    /** Scroll offset of a line too wide for the player card (FarmInfoItem). */
    public static Point origin = new Point();
    /**
     * Rope objects: update advances them, paintOverlay draws them in map coordinates, joinPark
     * empties the list and removePlayer drops the hook of a departing player.
     */
    public static Vector effects = new Vector();
    /**
     * The pose of each row of the action menu (Ngồi, Chào, Nhảy, Múa).
     */
    static byte[] actionPoses = new byte[]{10, 4, 3, 5};
    static Point defaultPoint = new Point(0, 1);

    /**
     * Re-enters the screen through BaseScreen.enter and then has ParkLoader prepare the park;
     * joinPark calls this only when another screen is showing.
     */
    public final void reloadData() {
        super.enter();

        ParkLoader.getInstance();
        ParkLoader.prepare();
    }

    public static ParkScreen getInstance() {
        if (instance == null) {
            instance = new ParkScreen();
        }
        return instance;
    }

    /**
     * Builds the soft-key items once, so the same eventItem and birdItem objects reappear in every
     * menu; the right soft key starts out blank.
     */
    public ParkScreen() {
        menuItem = new MenuItem("Menu", new OpenMenuAction(this));
        eventItem = GameCanvas.menus.createItem("S\u1ef1 ki\u1ec7n", new EventAction(this), 15);

        blankItem = new MenuItem("", new BlankAction(this));
        rightCommand = blankItem;
        birdItem = new MenuItem("chim c\u00fat", new BirdAction(this));
        {
            // The archive is opened, read and closed as a bracket, as in the static block below.
            ResourceLoader.open("/effect.av");
            barImage = ResourceLoader.loadImage("bar");
            ResourceLoader.close();
        }
    }

    static {
        ResourceLoader.open("/effect.av");
        arrowFocusImage = ResourceLoader.loadImage("arrow_focus");
        flowerIcon = ResourceLoader.loadImage("iconFlower");
        ResourceLoader.close();
    }

    /**
     * Drops dialogs and both stored choices first, so a stale choice cannot run on return; state 8
     * only shows the loader again, and any other state asks the client to change to screen 8.
     */
    protected static void returnToMap() {
        GameCanvas.closeDialogs();
        pendingAction = -1;
        menuChoice = -1;
        if (GameMidlet.state == 8) {
            ParkLoader.getInstance().show();
        } else {
            GameClient.getInstance().changeScreen(8);
        }
    }

    protected static void openMessages() {
        ChatScreen.getInstance().show(GameCanvas.currentScreen);
    }

    /**
     * Does nothing without a selected player; the saved socialCursor reopens the menu on the last
     * row used.
     */
    protected final void showSocialMenu() {
        if (selectedPlayer == null) {
            return;
        }
        Vector menus = new Vector();

        MenuItem friendItem = GameCanvas.menus.createItem("K\u1ebft b\u1ea1n", new FriendMenuAction(this), 11);
        MenuItem giftItem = GameCanvas.menus.createItem("T\u1eb7ng qu\u00e0", new GiftMenuAction(this), 12);
        MenuItem fightItem = GameCanvas.menus.createItem("\u0110\u00e1nh", new FightMenuAction(this), 13);
        MenuItem kissItem = GameCanvas.menus.createItem("H\u00f4n", new KissMenuAction(this), 21);
        MenuItem infoItem = GameCanvas.menus.createItem("Xem th\u00f4ng tin", new ViewInfoAction(this), 19);
        MenuItem messageItem = GameCanvas.menus.createItem("Nh\u1eafn tin ri\u00eang", new PrivateMessageAction(this), 2);

        // The order of the additions is the order on screen, and socialCursor is an index into it,
        // so reordering changes which row a saved cursor lands on.
        menus.addElement(fightItem);
        menus.addElement(messageItem);
        menus.addElement(friendItem);
        menus.addElement(giftItem);
        menus.addElement(kissItem);
        menus.addElement(infoItem);

        GameCanvas.menus.show(menus, socialCursor, new SocialCursorAction(this));
    }

    /**
     * Needs selectedPlayer to be set; unlike showSocialMenu, this method has no guard of its own.
     */
    protected final void openPrivateChat() {
        ChatScreen.getInstance().openChat(selectedPlayer.id, selectedPlayer.name);
        ChatScreen.getInstance().show(this);
    }

    /**
     * Loads category 3 for the selected player and previews it, then appends a buy button to the
     * bag's current tab; refresh runs after the append so the button is included.
     */
    protected final void showBuyMenu() {
        if (selectedPlayer == null) {
            return;
        }
        ShopScreen.getInstance().loadItems(3, selectedPlayer);
        ShopScreen.getInstance().openPreview(selectedPlayer);
        FlowerMenuItem buyButton = new FlowerMenuItem(this, "Mua", new ThrowFlowerPrompt(this));
        BagPanel.getInstance().tabs[BagPanel.currentTab].addElement(buyButton);
        BagPanel.getInstance().refresh();
    }

    /**
     * Refused while the local player's interaction is non-zero, that is while an interaction set
     * by applyInteraction is still in effect.
     */
    protected final void showMenu() {
        if (GameMidlet.player.interaction != 0) {
            return;
        }
        Vector menus = new Vector();

        MenuItem actionItem = GameCanvas.menus.createItem("H\u00e0nh \u0111\u1ed9ng", new ActionMenuAction(this), 1);
        MenuItem moodItem = GameCanvas.menus.createItem("C\u1ea3m x\u00fac", new EmoteMenuAction(this), 0);
        MenuItem tradeItem = GameCanvas.menus.createItem("Giao d\u1ecbch", new ShowSocialMenuAction(this), 20);
        MenuItem playerItem = GameCanvas.menus.createItem("B\u1ea3n th\u00e2n", new ShowOwnItemsAction(this), 17);

        menus.addElement(GameCanvas.menus.createItem("B\u1ea1n b\u00e8", new ShowFriendsAction(this), 18));
        menus.addElement(eventItem);
        menus.addElement(actionItem);
        menus.addElement(moodItem);
        menus.addElement(tradeItem);
        menus.addElement(playerItem);
        GameCanvas.menus.show(menus, menuCursor, new MenuCursorAction(this));
    }

    /**
     * Always opens on row 0 and passes no cursor callback, so unlike the other menus its position
     * is not remembered.
     */
    protected final void showSettingsMenu() {
        Vector menus = new Vector();
        menus.addElement(new MenuItem("C\u00e0i \u0111\u1eb7t", new OpenSettingsAction(this)));
        menus.addElement(new MenuItem("T\u1eb7ng game cho..", new FriendInviteFormAction(this)));
        menus.addElement(new MenuItem("Game kh\u00e1c", new OtherGamesAction(this)));
        menus.addElement(new MenuItem("T\u00f9y ch\u1ecdn", new OptionsMenu()));

        menus.addElement(birdItem);
        GameCanvas.menus.show(menus, 0);
    }

    /**
     * Plays the action locally first, then sends the raw code; peers receive it below 100, so
     * applyAction treats it as an action.
     */
    public static void doAction(byte action) {
        GameMidlet.player.doAction(action);
        System.out.println("do action");
        CatalogPacketSender.getInstance().sendAction(action);
    }

    /**
     * Emotes go out offset by 100 so that applyAction can tell them from plain actions: emote 4 is
     * sent as 104 and replayed as emote 4. The animation restarts at frame 0.
     */
    public static void sendAction(int act) {
        GameMidlet.player.playEmote(act);
        GameMidlet.player.currentAnimation = GameMidlet.player.animation;
        GameMidlet.player.frame = 0;
        CatalogPacketSender.getInstance().sendAction(act + 100);
    }

    /**
     * The local player's own echo is ignored because it was already applied when sent. Since
     * action is a byte, only the values 100 to 127 reach the emote branch, so emotes 0 to 27.
     */
    public static void applyAction(int playerId, byte action) {
        if (playerId == GameMidlet.player.id) return;
        Player player = MapScene.findPlayer(playerId);
        if (player != null) {
            // values from 100 up carry an emote
            if (action >= 100) {
                player.playEmote(action - 100);
                player.currentAnimation = player.animation;
                player.frame = 0;
            } else {
                player.doAction(action);
            }
        }
    }

    /**
     * Four rows named from ItemTable.actionNames; each PoseAction gets its row index, and the
     * third argument runs from 7 to 10.
     */
    protected final void showActionMenu() {
        Vector menus = new Vector();
        for (int index = 0; index < 4; index++) {
            MenuItem item = GameCanvas.menus.createItem(ItemTable.actionNames[index], new PoseAction(this, index),
                    index + 7);
            menus.addElement(item);
        }
        GameCanvas.menus.show(menus, actionCursor, new ActionCursorAction(this));
    }

    /**
     * Nine rows with empty captions; row n carries n both into its EmoteAction and into the
     * IconMenuItem.
     */
    protected final void showEmoteMenu() {
        Vector menus = new Vector();
        for (int index = 0; index < 9; index++) {
            final int n = index;
            final MenuItem item = new IconMenuItem(this, "", new EmoteAction(this, n), n);
            menus.addElement(item);
        }
        GameCanvas.menus.show(menus, emoteCursor, new EmoteCursorAction(this));
    }

    /**
     * Called once per frame; the scene is only updated while a map is set, because currentMap is
     * -1 before the first join.
     */
    public final void update() {
        if (MapScene.currentMap != -1) {
            GameCanvas.scene.update();
        }

        if (rightCommand == null) rightCommand = blankItem;

        // The center key mirrors the map target, but it is cleared only if it still holds
        // continueItem, so a center command set elsewhere is left alone.
        if (MapScene.targetActor != null) {
            this.centerCommand = MapScene.continueItem;
        }
        if (MapScene.targetActor == null && this.centerCommand == MapScene.continueItem) {
            this.centerCommand = null;
        }

        // The banner queue: when the timer reaches 0 the head message is dropped and the timer
        // restarts for the next one. With a duration of 60, two queued messages show for 60 ticks
        // each.
        if (this.messageTimer > 0) {
            this.messageTimer--;
            if (this.messageTimer == 0) {
                if (this.messages.size() > 0) {
                    this.messages.removeElementAt(0);
                }
                if (this.messages.size() > 0) this.messageTimer = this.messageDuration;
            }
        }

        if (effects.size() > 0) {
            Rope rope;
            for (int index = 0; index < effects.size(); index++) {
                rope = (Rope) effects.elementAt(index);
                rope.update();
            }
        }
    }

    /**
     * A typed key opens the chat bar; its text comes back through sendChat.
     */
    public final void onKeyPressed(int keyCode) {
        // KeyHandler sees the key before BaseScreen does.
        KeyHandler.getInstance().handleKey(keyCode, this);
        super.onKeyPressed(keyCode);
    }

    /**
     * Arrow keys walk the local player a tile at a time while held; a tap on the map (above the
     * soft keys) walks it to the tapped point.
     */
    public final void processKeys() {
        super.processKeys();
        // Movement is ignored with no map, while the map is loading, or while the chat bar owns
        // the keys.
        if (MapScene.currentMap == -1 || !GameCanvas.scene.mapLoaded || KeyHandler.getInstance().active) {
            return;
        }
        int dx = 0;
        int dy = 0;
        // Left wins over right and up wins over down, but a horizontal and a vertical key combine
        // into a diagonal step.
        if (GameCanvas.keys[4]) {
            dx = -1;
        } else if (GameCanvas.keys[6]) {
            dx = 1;
        }
        if (GameCanvas.keys[2]) {
            dy = -1;
        } else if (GameCanvas.keys[8]) {
            dy = 1;
        }
        if (dx != 0 || dy != 0) {
            GameMidlet.player.step(dx, dy);
        } else if (GameCanvas.pointerPressed && GameCanvas.pointerY < GameCanvas.height - 24) {
            // Screen coordinates become map coordinates by adding the camera offset.
            GameMidlet.player.walkTo(GameCanvas.pointerX + Camera.x, GameCanvas.pointerY + Camera.y);
        }
    }

    /**
     * Stops the local player so that walking does not carry on while the game is paused.
     */
    public final void onPause() {
        GameMidlet.player.stopMoving();
        super.onPause();
    }

    /**
     * The map layer is painted first so the base screen's soft keys and dialogs land on top.
     */
    public final void paint(Graphics g) {
        paintOverlay(g);
        super.paint(g);
    }

    /**
     * Draw order: map, ropes, sprites, room names, message banner, then the transition last so it
     * covers everything.
     */
    public final void paintOverlay(Graphics g) {
        GameCanvas.scene.paintMap(g);
        if (GameCanvas.scene.mapLoaded) {
            if (effects.size() > 0) {
                // The translation is first reset to the origin and then shifted by minus the
                // camera, so ropes draw at their map positions.
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-Camera.x, -Camera.y);
                for (int index = 0; index < effects.size(); index++) {
                    Rope effect = (Rope) effects.elementAt(index);
                    effect.draw(g);
                }
            }
        }

        GameCanvas.scene.paintSprites(g);

        // On map 10 the room names sit 48 pixels apart, starting at x 227 with anchor 2.
        if (MapScene.currentMap == 10 && RoomNames.names != null) {
            for (int index = 0; index < RoomNames.names.length; index++) {
                Fonts.small.drawString(g, RoomNames.names[index], 179 + index * 48 + 48, 57, 2);
            }
        }

        if (this.messages.size() != 0) {
            g.translate(Camera.x, Camera.y);
            String message = (String) this.messages.elementAt(0);
            // Despite its name, this counts the ticks since the message started, capped at 10.
            int opacity = this.messageDuration - this.messageTimer;
            if (opacity > 10) opacity = 10;
            // the message slides in from the right, halving its offset each tick
            int viewWidth = GameCanvas.width;
            // With a width of 240 the text starts at x 243, is at x 33 after 3 ticks (240 >> 3 =
            // 30), and rests at x 3 from tick 8 on.
            for (int index = 0; index < opacity; index++) viewWidth = viewWidth >> 1;
            Fonts.large.drawString(g, message, viewWidth + 3, 2, 0);
        }
        GameCanvas.scene.paintTransition(g);
    }

    /**
     * A slot of -1 is refused with a message before any state changes. Otherwise the map is reset
     * or loaded, the packed players are placed, and the local player's position and animation are
     * reported.
     */
    public final void joinPark(byte id, byte slot, Vector pack) {
        Logger.log(new StringBuffer().append("join park: ").append(id).append("   ").append(slot).toString());

        if (slot == -1) {
            GameCanvas.showMessage("\u0110\u1ea7y khu r\u1ed3i s\u1ebfp what the hell??", new ParkErrorAction(this));
            return;
        }

        // This waiting dialog is closed by closeDialog at the end of the method.
        GameCanvas.showWaiting();

        parkId = id;
        parkSlot = slot;
        effects.removeAllElements();

        Player player;
        selectedPlayer = null;
        MapScene.targetActor = null;

        // A new session (a new local player, not yet on the map) arrives by bus, as the first map
        // of the game does.
        if (!MapScene.actors.contains(GameMidlet.player)) {
            // With currentMap at -1, the same-map branch below fails for any non-negative id, so
            // the map is loaded.
            MapScene.currentMap = -1;
        }

        // When the map is unchanged, every other player is disposed and the list is reset to just
        // the local player, so other players from before the join do not remain.
        if (MapScene.currentMap == id) {
            for (int index = 0; index < MapScene.actors.size(); index++) {
                if (MapScene.actors.elementAt(index) instanceof Player && MapScene.actors.elementAt(index) != GameMidlet.player) {
                    ((Player) MapScene.actors.elementAt(index)).dispose();
                }
            }
            MapScene.actors.removeAllElements();
            MapScene.actors.addElement(GameMidlet.player);
        } else {
            // loadMap receives the park id plus one.
            GameCanvas.scene.loadMap(id + 1);
        }

        // Only needed when the join arrives while another screen is showing.
        if (GameCanvas.currentScreen != this) {
            reloadData();
        }

        // The local player's gender, too, comes from its relation slot (the kiss compares them).
        refreshRelation(GameMidlet.player);
        // An entry carrying the local id is refreshed, but it is never added, so the local player
        // appears only once.
        for (int index = 0; index < pack.size(); index++) {
            player = (Player) pack.elementAt(index);

            if (player.id != GameMidlet.player.id) {
                refreshRelation(player);
            }

            // The target is set to the current position so each player starts out standing rather
            // than walking.
            player.targetX = player.posX;
            player.targetY = player.posY;

            player.previousDirection = player.direction;
            player.refresh();

            if (player.id != GameMidlet.player.id) {
                MapScene.actors.addElement(player);
            }
        }

        // The local player stands on every map, with its avatar built from its worn items.
        if (!MapScene.actors.contains(GameMidlet.player)) {
            GameMidlet.player.refresh();
            MapScene.actors.addElement(GameMidlet.player);
        }

        // While the bus runs, the reported spot is 33 pixels above its target. Otherwise the local
        // player is moved one pixel down and that position is reported.
        if (Bus.running) {
            sendMove(Bus.target.x, Bus.target.y - 33, GameMidlet.player.direction);
        } else {
            GameMidlet.player.posY++;
            rejoinPark();
        }

        // Broadcasts the current animation as an emote, as sendAction offsets it by 100.
        sendAction(GameMidlet.player.animation);

        if (MapScene.currentMap == 10) {
            Camera.getInstance().follow();
        }
        // The menu is the left soft key from here on; the selection is cleared again after the
        // pack is placed.
        leftCommand = menuItem;
        selectedPlayer = null;
        GameCanvas.closeDialog();
    }

    /**
     * The choice is stored before the screen change is asked for, and handleChoice carries it out
     * when the answer comes.
     */
    public final void enterRoom(int type) {
        // The current position is reported before the screen change is requested.
        GameCanvas.closeDialogs();
        rejoinPark();
        menuChoice = (byte) type;
        GameClient.getInstance().changeScreen(3);
    }

    public final void joinCasino() {
        Logger.log("do join casino");
        // Asks for park 10 with slot -1; the reply comes back through joinPark.
        ParkPacketSender.getInstance().joinPark(10, -1);
    }

    /**
     * Choices 0 to 3 open games 3, 7, 5 and 1; -1 or any other value does nothing, and menuChoice
     * is not reset here.
     */
    public final void handleChoice() {
        switch (menuChoice) {
            case 0:
                GameClient.getInstance().openGame(3);
                break;
            case 1:
                GameClient.getInstance().openGame(7);
                break;
            case 2:
                GameClient.getInstance().openGame(5);
                break;
            case 3:
                GameClient.getInstance().openGame(1);
                break;
        }
    }

    /**
     * Only one pending action at a time: a second call before returnToMap is ignored.
     */
    public final void setPendingAction(byte action) {
        if (pendingAction != -1) return;
        rejoinPark();
        GameCanvas.closeDialogs();

        pendingAction = action;
        GameClient.getInstance().changeScreen(8);
    }

    /**
     * Nothing happens, not even a new target, unless the game state equals ParkLoader.parkState.
     */
    public static void sendMove(int x, int y, int dir) {
        if (GameMidlet.state != ParkLoader.parkState) return;

        GameMidlet.player.targetX = x;
        GameMidlet.player.targetY = y;
        ParkPacketSender.getInstance().move(x, y, dir);
    }

    /**
     * Re-sends the local player's current position and direction as a move.
     */
    public final void rejoinPark() {
        sendMove(GameMidlet.player.posX, GameMidlet.player.posY, GameMidlet.player.direction);
    }

    /**
     * The player's own moves are ignored. Points are queued on the player's path in arrival order.
     */
    public static void addMovePoint(int playerId, int x, int y, int direction) {
        if (playerId == GameMidlet.player.id) return;
        Player player;
        if ((player = MapScene.findPlayer(playerId)) != null) {
            // The first point after addPlayer places the player there at once, and it is still
            // queued as a path point.
            if (player.needsPlacement) {
                player.needsPlacement = false;
                player.moveTo(x, y);
            }
            // State -3 is reset to 0 so the queued path is walked.
            if (player.state == -3) {
                player.state = 0;
            }
            player.stateTimer = -1;
            player.path.addElement(new Point(x, y, direction));
        }
    }

    /**
     * An actor already holding this id is removed first, so a rejoining player is never listed
     * twice.
     */
    public final void addPlayer(final Player info) {

        refreshRelation(info);
        info.refresh();

        // Flagged so that the first move point places it, as addMovePoint does.
        info.needsPlacement = true;
        Player actor;
        if ((actor = MapScene.findPlayer(info.id)) != null) {
            MapScene.actors.removeElement(actor);
        }

        MapScene.actors.addElement(info);
    }

    /**
     * The gender comes from the item in slot type 50; without such an item the gender is left as
     * it was.
     */
    public static void refreshRelation(Player info) {
        Item relation = ItemRegistry.findItem(info.slots, 50);
        if (relation != null) {
            info.gender = relation.gender;
        }
    }

    /**
     * The player is disposed and marked removed; MapScene.update takes it out of the actor list.
     * Any rope tied to that player is removed from effects.
     */
    public static void removePlayer(int playerId) {
        Player player;
        if ((player = MapScene.findPlayer(playerId)) != null) {
            player.dispose();
            player.removed = true;

            Rope rope;
            if ((rope = FishingGame.findHook(playerId)) != null) {
                effects.removeElement(rope);
            }
        }
        // The selection is cleared even when the player is not on the map.
        if (selectedPlayer != null && selectedPlayer.id == playerId) {
            selectedPlayer = null;
            MapScene.targetActor = null;
        }
    }

    public final void showTarget(int playerId) {
        // The info request carries this screen with the id; showPlayerDetail is reached through
        // onInfoReceived.
        InfoRequest.getInstance().request(playerId, this);

        super.showTarget(playerId);
    }

    /**
     * Blank text is ignored. Matching is exact and untrimmed, so " *b" is sent as chat.
     */
    public final void sendChat(String command) {
        if (command.trim().equals("")) return;

        String cmd = command;
        int index = -2;
        // Each shortcut names an emote from 4 to 12, sent instead of chat text: "*c" becomes emote
        // 6, packet 106.
        if (cmd.equals("*author")) index = 4;
        if (cmd.equals("*b")) index = 5;
        if (cmd.equals("*c")) index = 6;
        if (cmd.equals("*d")) index = 7;
        if (cmd.equals("*e")) index = 8;
        if (cmd.equals("*f")) index = 9;
        if (cmd.equals("*g")) index = 10;
        if (cmd.equals("*h")) index = 11;
        if (cmd.equals("*i")) index = 12;

        boolean sentAsEmote = false;

        if (index == -2) {
        } else {
            sendAction(index);
            sentAsEmote = true;
        }

        if (!sentAsEmote) {
            ParkPacketSender.getInstance().chat(command);
        }
    }

    public static void showMessage(int from, String message) {
        Player player;
        // Messages from players not on the map are dropped entirely, log line included.
        if ((player = MapScene.findPlayer(from)) == null) {
            return;
        }

        // in pose 2 only players on neighbouring tiles can be heard
        if (player.id != GameMidlet.player.id && player.state == 2) {
            // A listener not in pose 2 hears nothing from a speaker in pose 2.
            if (GameMidlet.player.state != 2) return;
            final int otherTileX = player.posX / MapScene.tileSize;
            final int otherTileY = player.posY / MapScene.tileSize;
            // Tiles are numbered row by row. With tile size 16 and 20 columns, (32,16) is tile 22
            // and (48,16) is tile 23, so they hear each other; tiles one row apart differ by 20
            // and do not.
            final int otherTile = otherTileX + otherTileY * MapScene.mapColumns;
            final int myTileX = GameMidlet.player.posX / MapScene.tileSize;
            final int myTileY = GameMidlet.player.posY / MapScene.tileSize;
            final int myTile = myTileX + myTileY * MapScene.mapColumns;
            if (Math.abs(otherTile - myTile) > 1) return;
        }

        // Every actor whose id matches gets the bubble, not just the first; an existing bubble is
        // reused through setText() rather than replaced.
        for (int i = 0; i < MapScene.actors.size(); i++) {
            PlayerBase pActor = (PlayerBase) MapScene.actors.elementAt(i);
            if (from == pActor.id) {
                if (pActor.bubble == null) {
                    // The bubble gets a duration of 100 along with the text.
                    pActor.bubble = new SpeechBubble(100,
                            message);
                } else {
                    pActor.bubble.setText(100, message);
                }
            }
        }

        // Senders with ids from 2000000000 up get a bubble but no chat-log line.
        if (from < 2000000000) {
            ChatScreen.getInstance().addChatLine(new StringBuffer().append(player.name).append(": ").append(message).toString());
        }
    }

    /**
     * Needs a selected player whose interaction is 0 and whose gender differs; code 101 comes back
     * as the kiss case of applyInteraction.
     */
    protected static void proposeKiss() {
        if (selectedPlayer == null || selectedPlayer.interaction != 0) return;

        if (GameMidlet.player.gender == selectedPlayer.gender) {
            GameCanvas.showMessage("B\u1ea1n kh\u00f4ng \u0111\u01b0\u1ee3c h\u00f4n ng\u01b0\u1eddi c\u00f9ng gi\u1edbi t\u00ednh.");
            return;
        }

        ParkPacketSender.getInstance().giveItem(selectedPlayer.id, 101);
    }

    /**
     * Refused with satiety below 10 or anger of 80 and above; code 100 comes back as the fight
     * case.
     */
    protected static void proposeFight() {
        if (selectedPlayer == null) return;
        if (GameMidlet.playerInfo.satiety < 10) {
            GameCanvas.showMessage("B\u1ea1n \u0111ang \u0111\u00f3i b\u1ee5ng. H\u00e3y \u0111i ki\u1ebfm g\u00ec \u0103n \u0111i.");
            return;
        }
        if (GameMidlet.playerInfo.anger >= 80) {
            GameCanvas.showMessage("\u0110\u1eebng hung d\u1eed qu\u00e1.");
            return;
        }

        ParkPacketSender.getInstance().giveItem(selectedPlayer.id, 100);
    }

    /**
     * prices[0] pairs with GiftWithXuAction and prices[1] with BuyWithLuongAction. With both
     * positive the dialog offers two currencies; with one, a single yes row; with neither, only
     * the close row.
     */
    public final void showBuyDialog(int id) {
        if (selectedPlayer == null) return;

        Item pItem = ItemRegistry.getItem(id);
        GiftWithXuAction cAction = new GiftWithXuAction(this, pItem);
        BuyWithLuongAction aAction = new BuyWithLuongAction(this, pItem);

        String question;
        Vector menus = new Vector();
        if (pItem.prices[0] > 0
                && pItem.prices[1] > 0) {
            question = "B\u1ea1n mu\u1ed1n mua v\u1eadt n\u00e0y b\u1eb1ng g\u00ec?";
            menus.addElement(new MenuItem("xu", cAction));
            menus.addElement(new MenuItem("l\u01b0\u1ee3ng", aAction));
        } else {
            question = "B\u1ea1n c\u00f3 mu\u1ed1n mua kh\u00f4ng?";
            if (pItem.prices[0] > 0) {
                menus.addElement(new MenuItem("C\u00f3", cAction));
            }
            if (pItem.prices[1] > 0) {
                menus.addElement(new MenuItem("C\u00f3", aAction));
            }
        }
        // The close row is always last.
        menus.addElement(GameCanvas.closeItem);
        GameCanvas.showDialog(question, menus);
    }

    protected static void proposeGift(int which) {
        Logger.log(new StringBuffer().append("do gift giving defferent: ").append(which).toString());

        // A gift needs a selected player and a positive coin balance.
        if (selectedPlayer == null) return;
        // A balance of 0 or below is refused before anything is sent.
        if (GameMidlet.player.getMoney() <= 0) {
            GameCanvas.showMessage("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
            return;
        }
        ParkPacketSender.getInstance().giveItem(selectedPlayer.id, 
                which);
    }

    /**
     * Mode 1 changes interactions only for codes 0, 100 and 101; other codes still move and turn
     * the two players.
     */
    public final void onGiftResult(int giver, int receiver, int errorCode, String message) {
        if (errorCode == -1) {
            GameCanvas.showMessage(message);
        } else {
            applyInteraction(1, giver, receiver, errorCode);
        }
    }

    /**
     * Currency 1 updates the money through setMoney; currency 2 is written straight into
     * coins[2]. This happens only when the local player is the giver.
     */
    public final void onGiftReceived(int giverId, int receiverId,
            int errorCode, String message, int pay, int currency) {
        Logger.log("on giving gift");
        if (errorCode == -1) {
            GameCanvas.showMessage(message);
        } else {
            // The new balance is applied only on the giver's own device.
            if (giverId == GameMidlet.player.id) {
                if (currency == 1) {
                    GameMidlet.player.setMoney(pay);
                } else if (currency == 2) {
                    GameMidlet.player.coins[2] = pay;
                }
            }
            applyInteraction(0, giverId, receiverId, errorCode);
        }
    }

    /**
     * Both players must be on the map, or nothing happens. Each is told the other's id, then the
     * local side moves or turns, the code picks the interaction, and both animations restart.
     */
    private void applyInteraction(int givingMode, int giverId, int receiverId, int errorCode) {
        final Player giver = MapScene.findPlayer(giverId);
        final Player receiver = MapScene.findPlayer(receiverId);

        if (giver == null || receiver == null) return;

        giver.receiverId = receiver.id;
        giver.giverId = giver.id;

        receiver.giverId = giver.id;
        receiver.receiverId = receiver.id;

        // The giver stops 15 pixels short, on its own side: a giver at x 100 and a receiver at x
        // 200 give a target of 185.
        if (giverId == GameMidlet.player.id) {// walk up beside the receiver
            GameMidlet.player.targetY = receiver.posY;
            int tx = 0;
            if (GameMidlet.player.posX < receiver.posX) {
                tx = receiver.posX - 15;
            } else {
                tx = receiver.posX + 15;
            }
            GameMidlet.player.targetX = tx;
            ParkScreen.sendMove(GameMidlet.player.targetX, GameMidlet.player.targetY, GameMidlet.player.direction);
        }
        // The receiver stays in place but turns: it faces left when the giver's direction is 0
        // (right), and right otherwise.
        if (receiverId == GameMidlet.player.id) {
            ParkScreen.sendMove(GameMidlet.player.posX, GameMidlet.player.posY, giver.direction == 0
                    ? PlayerBase.leftDir
                    : 0);
        }

        // Codes 0, 100 and 101 are flower, fight and kiss; any other code is an item id and counts
        // only in mode 0.
        switch (errorCode) {
            case 0://flower
                giver.interaction = -3;
                receiver.interaction = -3;
                receiver.stateTimer = -1;
                addMessage(new StringBuffer().append(giver.name).append(" t\u1eb7ng hoa r\u01a1i cho ")
                        .append(receiver.name).toString());
                break;
            case 100://fight
                giver.interaction = -2;
                receiver.interaction = -2;
                receiver.stateTimer = -1;

                if (receiver.id == GameMidlet.player.id || giver.id == GameMidlet.player.id) {
                    // Stored in whole seconds, and only when the local player takes part.
                    Player.lastFightTime = (int) (System.currentTimeMillis() / 1000);
                }

                addMessage(new StringBuffer().append(giver.name).append(" ").
                        append("\u0110\u00e1nh").append(" ").append(receiver.name).toString());
                break;
            case 101://kiss
                giver.interaction = 11;
                receiver.interaction = 11;
                receiver.stateTimer = -1;
                addMessage(new StringBuffer().append(giver.name).append(" ").
                        append("H\u00f4n").append(" ").append(receiver.name).toString());
                break;
            default:
                if (givingMode == 0) {
                    giver.interaction = 9;
                    receiver.interaction = 8;

                    receiver.stateTimer = -1;
                    // Kept so updateItem can later put the gift on the receiver.
                    receiver.giftItem = errorCode;

                    addMessage(new StringBuffer().append(giver.name).append(" ").
                            append("T\u1eb7ng qu\u00e0").append(" ").append(receiver.name).toString());
                }
                break;
        }

        // Frame 0 restarts whichever animation the new interaction selected.
        receiver.currentAnimation = receiver.animation;
        receiver.frame = 0;//restart the animation
        giver.currentAnimation = giver.animation;
        giver.frame = 0;//restart the animation
    }

    /**
     * The timer starts only when idle, so a message already showing keeps its remaining time.
     */
    public final void addMessage(String message) {
        this.messages.addElement(message);
        if (this.messageTimer == 0) {
            this.messageTimer = this.messageDuration;
        }
    }
    /**
     * messages is the banner queue, with its head on show; messageTimer counts down ticks and
     * messageDuration is each message's length in ticks.
     */
    private Vector messages = new Vector();
    private int messageTimer;
    private int messageDuration = 60;

    /**
     * If the player has no slot of the gift's type, a new slot is added and the avatar rebuilt;
     * otherwise the slot's item id is overwritten without calling refresh.
     */
    public static void updateItem(Player player) {
        Item item = ItemRegistry.getItem(player.giftItem);
        AvatarSlot itemSlot = ItemRegistry.findOwned(item.type, player.slots);

        if (itemSlot == null) {
            player.addItem(new AvatarSlot((short) player.giftItem));
            player.refresh();
        } else {
            itemSlot.itemId = (short) player.giftItem;
        }
    }

    public static void requestFriend(Player info) {
        if (info == null) return;
        // Before the friend list is loaded, only the list is requested and the target remembered;
        // no friend request is sent yet.
        if (FriendList.friends == null) {
            FriendRequests.getInstance().requestFriendList();
            selectedPlayer = info;
            GameCanvas.closeDialogs();
            return;
        }

        if (FriendList.findEntry(info.id) != null) {
            GameCanvas.showMessage("Ng\u01b0\u1eddi n\u00e0y \u0111\u00e3 l\u00e0 b\u1ea1n c\u1ee7a b\u1ea1n.");
            return;
        }

        ParkPacketSender.getInstance().addFriend(info.id);

        GameCanvas.showMessage(new StringBuffer().append("\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi k\u1ebft b\u1ea1n. Xin ch\u1edd ").append(info.name).append("  ").
                append("\u0110\u1ed3ng \u00fd").toString());
    }

    /**
     * The request waits in the chat screen; the badge counts it only while another screen is
     * showing.
     */
    public final void showFriendRequest(final Player info) {
        //a message box asking for a friendship
        final MessageBox pane = new MessageBox("K\u1ebft b\u1ea1n",
                -2,
                new MenuItem("\u0110\u1ed3ng \u00fd", new AddFriendAction(this, info)),
                new MenuItem("T\u1eeb ch\u1ed1i", new DeclineFriendAction(this, info)), false);
        pane.setText(new StringBuffer().append(info.name).append(" mu\u1ed1n k\u1ebft b\u1ea1n v\u1edbi b\u1ea1n, b\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd kh\u00f4ng?").toString());

        ChatScreen.getInstance().addDialog(pane);
        if (GameCanvas.currentScreen != ChatScreen.getInstance()) {
            BaseScreen.badgeCount++;
        }
    }

    public static void onFriendAnswer(final Player info, boolean ok) {
        if (ok) {
            // The entry is added only if the list is already loaded, using the map's Player object
            // when there is one.
            if (FriendList.friends != null) {
                Player player = MapScene.findPlayer(info.id);
                if (player == null) player = info;
                FriendList.getInstance().addEntry(player);
            }

            GameCanvas.showMessage(new StringBuffer().append(info.name).append(" \u0111\u00e3 ch\u1ea5p nh\u1eadn l\u1eddi m\u1eddi k\u1ebft b\u1ea1n.").toString());
        } else {
            GameCanvas.showMessage(new StringBuffer().append(info.name).append(" kh\u00f4ng ch\u1ea5p nh\u1eadn y\u00eau c\u1ea7u k\u1ebft b\u1ea1n c\u1ee7a b\u1ea1n.").toString());
        }

    }

    /**
     * Needs selectedPlayer to be set, since its id is read without a check.
     */
    protected static void sendPassword() {
        GameCanvas.showWaiting("\u0111\u1ee3i t\u00fd \u0111ang g\u1eedi pass cho meomun , h\u00ed \u0111\u00f9a \u0111\u1ea5y");
        ParkPacketSender.getInstance().requestProfile(selectedPlayer.id);
    }

    /**
     * Changes to the local player are ignored here; a slot not found changes nothing.
     */
    public static void removeItem(int playerId, int slot) {
        if (playerId == GameMidlet.player.id) return;
        final Player player = MapScene.findPlayer(playerId);
        if (player != null) {
            AvatarSlot aSlot = ItemRegistry.findSlot(player.slots, slot);
            if (aSlot != null) {
                player.slots.removeElement(aSlot);
                player.refresh();
            }
        }
    }

    public final void onZoneList(int[] zones) {
        ZoneSelectScreen.getInstance().setZones(zones);
        ZoneSelectScreen.getInstance().show(this);
    }

    /**
     * With the items now set, the local detail request from showPlayerDetail passes its check and
     * goes ahead.
     */
    public final void setItems(Vector items) {
        GameMidlet.items = items;
        showPlayerDetail(GameMidlet.player, GameMidlet.playerInfo);
    }

    /**
     * Toggles a slot: a worn slot is taken off; otherwise the chest's slot object is put on, or a
     * new one when it is not cached.
     */
    public static void useItem(int playerId, short slot) {
        final Player player = MapScene.findPlayer(playerId);
        if (player == null) return;
        AvatarSlot wornSlot = ItemRegistry.findSlot(player.slots, slot);
        if (wornSlot != null) {
            player.slots.removeElement(wornSlot);
            player.refresh();
        } else {
            AvatarSlot item = null;
            if (GameMidlet.items != null) {
                item = ItemRegistry.findSlot(GameMidlet.items, slot);
            }
            if (item != null) {
                player.addItem(item);
            } else {
                player.addItem(new AvatarSlot(slot));
            }
            player.refresh();
        }

        // For the local player, the cached item list is dropped, and the bag shown asks for it
        // again to show the change.
        if (playerId == GameMidlet.player.id) {
            // A bag already showing asks again for the items, and the cache is cleared so a later
            // detail view asks for them too.
            if (GameCanvas.currentScreen == BagPanel.getInstance()) {
                GameClient.getInstance().requestItems(playerId);
            }
            GameMidlet.items = null;
            GameCanvas.closeDialog();
        }

    }

    /**
     * The local page first needs the chest list: the request returns here through setItems. Other
     * players are shown straight away. The copy fills the worn tab, with a bag for the local
     * player only.
     */
    public final void showPlayerDetail(final Player fullPlayer,
            final PlayerStats info) {
        // The local player's page waits for his chest; its reply comes back here.
        if (fullPlayer.id == GameMidlet.player.id && GameMidlet.items == null) {
            GameClient.getInstance().requestItems(fullPlayer.id);
            return;
        }
        Player fakePlayer = new Player();
        fakePlayer.name = fullPlayer.name;
        fakePlayer.setMoney(fullPlayer.getMoney());
        fakePlayer.id = fullPlayer.id;
        // slot types 30, 40 and 50 are left out of the copy
        for (int i = 0; i < fullPlayer.slots.size(); i++) {
            AvatarSlot slot = (AvatarSlot) fullPlayer.slots.elementAt(i);
            Item item = ItemRegistry.getItem(slot.itemId);
            // Unknown item ids are skipped, so they show neither in the avatar nor in the list.
            if(item==null){continue;}
            if (item.type != 30
                    && item.type != 40
                    && item.type != 50) {
                fakePlayer.addItem(slot);
            }
        }

        Vector equips = new Vector();
        Vector equipActions = new Vector();

        for (int index = 0; index < fakePlayer.slots.size(); index++) {
            final int i = index;
            AvatarSlot item = (AvatarSlot) fakePlayer.slots.elementAt(i);
            int ownerId = 0;
            final Item pItem = ItemRegistry.getItem(item.itemId);

            String caption = "";
            ownerId = fakePlayer.id;
            if (ownerId == GameMidlet.player.id) {
                MenuItem discardItem = null;
                if (!ItemRegistry.isLocked(pItem.type)) {
                    discardItem = new MenuItem("B\u1ecf",
                            new ConfirmDiscardAction(this, pItem, item));
                }
                // Null is added for locked items so that equipActions stays index-aligned with
                // equips.
                equipActions.addElement(discardItem);
            }
            if (ownerId == GameMidlet.player.id
                    && !ItemRegistry.isLocked(pItem.type)) {
                caption = "Di chuy\u1ec3n";
            }
            equips.addElement(new DurabilityPanel(this,
                    caption,
                    new ConfirmStoreItemAction(this, ownerId, pItem, item), pItem, item, i));
        }

        Vector pages = new Vector();
        Vector discards = new Vector();

        final Player player = fullPlayer;
        pages.addElement(createDetailItem(player));
        pages.addElement(new InfoPanel(this, "",
                new EmptyAction(this), info));

        Vector chestItems = new Vector();

        // The chest and its discard actions exist only for the local player, again index-aligned
        // with each other.
        if (GameMidlet.player.id == player.id) {
            for (int index = 0; index < GameMidlet.items.size(); index++) {
                final int i = index;
                AvatarSlot aSlot = (AvatarSlot) GameMidlet.items.elementAt(i);
                Effect pItem = ItemRegistry.getEffect(aSlot.itemId);

                //get action for discard
                discards.addElement(new MenuItem("B\u1ecf", new ConfirmDiscardChestItemAction(this, pItem, aSlot)));
                chestItems.addElement(new EquipmentItem(this, "S\u1eed d\u1ee5ng",
                        new ItemUseConfirm(this, aSlot), pItem, aSlot, i));

            }
        }
        BagPanel.getInstance().ownerView = true;
        
        // The local player gets four tabs with actions on tabs 2 and 3; others get three tabs and
        // no actions.
        if (GameMidlet.player.id == player.id) {
            BagPanel.getInstance().setTabs(new String[]{
                        "B\u1ea3n th\u00e2n", "Ch\u1ec9 s\u1ed1", "\u0110\u1ed3", "R\u01b0\u01a1ng \u0111\u1ed3"
                    }, new Vector[]{
                        null, null, equips, chestItems
                    }, pages);

            BagPanel.getInstance().setTabActions(equipActions, 2);
            BagPanel.getInstance().setTabActions(discards, 3);
        } else {
            BagPanel.getInstance().setTabs(new String[]{
                        "B\u1ea3n th\u00e2n", "Ch\u1ec9 s\u1ed1", "\u0110\u1ed3"
                    }, new Vector[]{
                        null, null, equips
                    }, pages);
        }

        // enter runs only when the bag is not already showing, after the tabs have been set.
        if (GameCanvas.currentScreen != BagPanel.getInstance()) {
            BagPanel.getInstance().enter();
        }
    }

    /**
     * value is a percentage of the bar's width minus 4, clamped: with a 104-pixel bar the fill is
     * 100 wide, 37 fills 37 pixels and 150 is cut to 100.
     */
    public static void drawStatBar(Graphics g, String title, int x, int y, int value) {
        g.drawImage(barImage, 40, y + 2, 0);
        int viewWidth = barImage.getWidth() - 4;
        int pixel = value * viewWidth / 100;
        if (pixel > viewWidth) {
            pixel = viewWidth;
        }
        if (pixel < 0) {
            pixel = 0;
        }
        Fonts.small.drawString(g, title, 2, y - 2, 0);
        g.setColor(47084);
        g.fillRect(42, y + 4, pixel, 4);
        g.setColor(8575990);
        g.fillRect(42, y + 5, pixel, 1);
        g.setColor(13379);
        g.fillRect(42 + pixel, y + 4, 1, 4);
        // The number is right-aligned at viewWidth + 62.
        Fonts.small.drawString(g, new StringBuffer().append(value).toString(), viewWidth + 2 + 60, y - 1, 1);

    }

    /**
     * One caption when upgradeTime is not -1, another for the local player's own chest at -1, and
     * an empty one otherwise.
     */
    public static MenuItem createDetailItem(final Player player) {
        String aStatus = "";

        if (player.upgradeTime != -1) {
            aStatus = "Chi ti\u1ebft";
        } else {
            if (player.id == GameMidlet.player.id) {
                aStatus = "N\u0103ng c\u1ea5p r\u01b0\u01a1ng";
            }
        }
        return new FarmInfoItem(aStatus,
                new UpgradeChoiceAction(player), player);
    }

    private static void showDelta(int pre, int post) {
        if (pre == post) return;
        // Floats the signed change 40 pixels above the local player: 50 to 47 shows "-3", and 40
        // to 45 shows "+5".
        GameCanvas.addFlyingText(new StringBuffer().append(post - pre > 0 ? "+" : "").append(post - pre).toString(),
                GameMidlet.player.posX, GameMidlet.player.posY - 40, -1, 0);
    }

    public final void onInfoReceived(final int playerId, final PlayerStats info) {

        // For the local player every stat change is shown before the stored stats are replaced.
        if (playerId == GameMidlet.player.id) {
            showDelta(GameMidlet.playerInfo.experience, info.experience);
            showDelta(GameMidlet.playerInfo.health, info.health);

            showDelta(GameMidlet.playerInfo.anger, info.anger);
            showDelta(GameMidlet.playerInfo.happiness, info.happiness);
            showDelta(GameMidlet.playerInfo.energy, info.energy);
            showDelta(GameMidlet.playerInfo.satiety, info.satiety);

            GameMidlet.playerInfo = info;
            return;
        }

        // An id of -1 means the information was refused.
        if (playerId == -1) {
            GameCanvas.showMessage("Kh\u00f4ng th\u1ec3 xem th\u00f4ng tin c\u1ee7a ng\u01b0\u1eddi n\u00e0y.");
            return;
        }

        final Player player = MapScene.findPlayer(playerId);
        if (player != null) {
            showPlayerDetail(player, info);
        }
    }

    public final void showShopCategory(final String caption, int type) {
        // Offers keep their registry order; each row's index is its position in the filtered list.
        Vector items = new Vector();
        for (int index = 0; index < ItemRegistry.offers.size(); index++) {
            Goods offer = (Goods) ItemRegistry.offers.elementAt(index);
            if (offer.type == type) {
                items.addElement(offer);
            }
        }

        Vector shopItems = new Vector();
        for (int index = 0; index < items.size(); index++) {
            final int i = index;
            Goods offer = (Goods) items.elementAt(i);
            final OfferMenuItem item = new OfferMenuItem(this,
                    "",
                    new ConfirmPurchaseAction(this, offer),
                    offer, i);
            shopItems.addElement(item);
        }

        // Here the bag is entered first and filled afterwards.
        BagPanel.getInstance().enter();
        BagPanel.getInstance().setTabs(new String[]{caption},
                new Vector[]{shopItems}, null);
    }

    protected final void confirmPurchase(final Goods offer) {
        GameCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n mua kh\u00f4ng?", new BuyFoodAction(this, offer));
    }

    public static void onTradeResult(short result, int pay) {
        GameCanvas.closeDialog();
        // -1 is a failed trade; the money is updated only when the result names a known offer.
        if (result == -1) {
            GameCanvas.showMessage("Giao d\u1ecbch kh\u00f4ng th\u00e0nh c\u00f4ng.");
            return;
        }
        final Goods offer = Goods.findById(ItemRegistry.offers, result);
        if (offer != null) {
            GameMidlet.player.setMoney(pay);
        }
    }

    public final void showShop(int category, String title, final short[] specs) {
        // Ignored while the bag is already showing.
        if (GameCanvas.currentScreen == BagPanel.getInstance()) return;

        Vector selectable = new Vector();

        // Without specs every effect of the category with at least one positive price is listed;
        // with specs the listed effects are shown in that order, with no price filter.
        if (specs == null || specs.length == 0) {
            for (int index = 0; index < ItemRegistry.effects.length; index++) {
                final Effect gItem = ItemRegistry.effects[index];
                if (gItem == null) continue;
                if (gItem.prices[0] <= 0 && gItem.prices[1] <= 0) continue;

                if (category == gItem.style) {
                    selectable.addElement(gItem);
                }
            }
        } else {
            for (int index = 0; index < specs.length; index++) {
                final Effect gItem = ItemRegistry.effects[specs[index]];
                selectable.addElement(gItem);
            }
        }

        Vector menus = new Vector();
        for (int index = 0; index < selectable.size(); index++) {
            final int i = index;
            Effect gItem = (Effect) selectable.elementAt(i);
            final ProductMenuItem item = new ProductMenuItem(this,
                    "Mua", new ShowPurchaseDialogAction(this, gItem), gItem, i);
            menus.addElement(item);
        }

        // The bag opens only when there is something to sell; any dialog is closed either way.
        if (menus.size() > 0) {
            BagPanel.getInstance().enter();
            BagPanel.getInstance().setTabs(new String[]{title}, new Vector[]{menus}, null);
        }

        GameCanvas.closeDialog();
    }
}
