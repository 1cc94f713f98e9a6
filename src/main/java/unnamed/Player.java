package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * A player's avatar: the local player (GameMidlet.player), the other players of the park and of
 * a table, and the entries of the friend list.
 * <p>
 * The avatar is drawn from the worn items (slots): every Item has 15 frames, each a region of the
 * item images with an offset from the feet. Frame 0 is standing, frames 1 and 2 the two steps of
 * walking, and a pose (state) 2..13 uses frame state + 1 (Rope hangs the rod on frame 3 in pose 2
 * and frame 14 in pose 13).
 * <p>
 * On the map posX/posY are the feet. A player walks toward targetX/targetY; other players get
 * their targets as points (x, y, direction) queued on path by the server's moves (54).
 */
public class Player extends PlayerBase {
    /** Frames an emote stays on the face. */
    private static final int emoteTicks = 60;
    /** Frames an interaction (flower, fight, kiss, gift) plays once both players stand together. */
    private static final int interactionTicks = 40;

    /** Time of the last fight of the local player, in seconds. */
    public static int lastFightTime;

    public byte gender;
    public int level;
    public int levelPercent;
    public int experience;
    public int points;
    public int score;
    public int team;
    /** Friend list: online now, and the status line the friend wrote. */
    public boolean online;
    public String statusText = "";
    /** Farm card: the two stat lines, base value plus percent. */
    public int baseA;
    public int percentA;
    public int baseB;
    public int percentB;
    /** -1 when the player has no page to show ("Chi tiết"). */
    public int upgradeTime = -1;

    /** Worn items (AvatarSlot). */
    public Vector slots = new Vector();
    /** Worn items resolved by refresh(), in drawing order; null until built or after dispose(). */
    public Item[] avatar;
    /** Item given to this player, worn once the gift animation ends. */
    public int giftItem;

    /** Balances: 0 main account (xu), 1 farm account, 2 lượng; -1 = unknown (not shown). */
    public int[] coins = new int[] {0, -1, -1};
    /**
     * This is coins[0] as text, and only setMoney updates it, so change the main balance through
     * setMoney.
     */
    public String moneyText = "0";

    public int targetX;
    public int targetY;
    public byte previousDirection;
    /** Points (x, y, z = direction) still to walk to. */
    public Vector path = new Vector();
    /** Set for a player that joined: its first move point places it instead of walking. */
    public boolean needsPlacement;
    /** Vertical shift of the drawn avatar (a table lifts ready players by 8). */
    public int offsetY;
    public boolean removed;
    public boolean ready;

    /** Emote chosen last (item id of the face), sent again when joining a map. */
    public int animation;
    /** Emote being shown; frame counts its frames. */
    public int currentAnimation;
    /**
     * Interaction with another player: -3 flower, -2 fight, 11 kiss, 9 giving, 8 receiving a
     * gift, 0 none.
     */
    public int interaction;
    public int giverId;
    public int receiverId;
    /** Frames the interaction has played; -1 while the players are still walking together. */
    public int stateTimer;

    /**
     * Frames since the last setState; frameIndex turns it into the walking step.
     */
    private int walkTick;
    /**
     * Frames the receiver has waited for its giver; it is reset once the interaction starts.
     */
    private int waitTicks;

    /**
     * Players walk 4 pixels a frame.
     */
    public Player() {
        // This is also the slack step() allows before it takes the next tile.
        moveSpeed = 4;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    /**
     * A table status line is kept for the seat; status 1 marks a player who cannot take part in
     * the round, and such a player is not shown raised.
     */
    public final void updateStatus(int status) {
        this.status = status;
        if (status == 1) {
            // A status-1 player loses the 8-pixel lift of a ready player.
            offsetY = 0;
        }
    }

    public final int getMoney() {
        return coins[0];
    }

    public final void setMoney(int money) {
        coins[0] = money;
        moneyText = GameCanvas.formatNumber(money);
    }

    /** Pays from the main account (xu). */
    public final void spendGold(int amount) {
        // This goes through setMoney so moneyText follows the new balance.
        setMoney(coins[0] - amount);
    }

    /** Pays in lượng. */
    public final void spendCoins(int amount) {
        // Only coins[2] changes; moneyText shows the main account and stays as it is.
        coins[2] -= amount;
    }

    public final void addItem(AvatarSlot slot) {
        // The avatar is not rebuilt here; call refresh() after adding.
        slots.addElement(slot);
    }

    /**
     * Rebuilds the avatar from the worn items, in the order of their body slot (trousers, shirt,
     * face, eyes, hair, then held things), so later parts are drawn over earlier ones.
     */
    public final void refresh() {
        // Insertion by type is stable: worn types 3, 1, 3 give 1, 3, 3, with the two 3s kept in
        // worn order.
        Vector parts = new Vector();
        for (int i = 0; i < slots.size(); i++) {
            Item item = ItemRegistry.getItem(((AvatarSlot) slots.elementAt(i)).itemId);
            // Unknown ids and items without frames are left out of the avatar.
            if (item == null || item.slotIds == null) {
                continue;
            }
            int at = parts.size();
            while (at > 0 && ((Item) parts.elementAt(at - 1)).type > item.type) {
                at--;
            }
            parts.insertElementAt(item, at);
        }
        Item[] built = new Item[parts.size()];
        parts.copyInto(built);
        avatar = built;
    }

    /**
     * Frees the avatar of a player leaving the map.
     */
    public final void dispose() {
        // If the player is drawn again, paint() rebuilds the avatar from slots.
        avatar = null;
        bubble = null;
        path.removeAllElements();
    }

    /**
     * Puts the player at once at x, y and stops it there.
     */
    public final void moveTo(int x, int y) {
        posX = x;
        posY = y;
        targetX = x;
        targetY = y;
        path.removeAllElements();
        // Only a walk ends here; poses 2..13 and -1 stay.
        if (state == 1) {
            state = 0;
        }
    }

    public final void stopMoving() {
        super.stopMoving();
        targetX = posX;
        targetY = posY;
        path.removeAllElements();
        if (state == 1) {
            state = 0;
        }
    }

    public final void setState(byte state) {
        this.state = state;
        // Each new pose or walk starts again from its first step frame.
        this.walkTick = 0;
    }

    /**
     * An action is a pose (3, 4, 5, 10 from the action menu, 13 holding the rod); the player
     * stops where it is and keeps the pose until it walks again.
     */
    public final void doAction(byte action) {
        // Stopping first clears the target and path, so walk() does not turn the pose back into
        // walking on the next frame.
        stopMoving();
        setState(action);
    }

    /**
     * Shows the emote (the item id of an emote face) from now on.
     */
    public final void playEmote(int emote) {
        animation = emote;
        currentAnimation = emote;
        // Resetting frame restarts the emoteTicks countdown; animation keeps the emote after the
        // countdown ends.
        frame = 0;
    }

    /**
     * Walks the local player to x, y if the way there is open, and tells the server.
     */
    public final void walkTo(int x, int y) {
        // A hidden player (-1) or one in an interaction does not walk.
        if (state == -1 || interaction != 0) {
            return;
        }
        // Targets are kept half a tile from the left, top and right edges and 4 pixels from the
        // bottom. With 20 columns of 24 pixels, x stays within 12..468.
        int maxX = MapScene.mapColumns * MapScene.tileSize - MapScene.tileSize / 2;
        int maxY = MapScene.mapRows * MapScene.tileSize - 4;
        x = x < MapScene.tileSize / 2 ? MapScene.tileSize / 2 : x > maxX ? maxX : x;
        y = y < MapScene.tileSize / 2 ? MapScene.tileSize / 2 : y > maxY ? maxY : y;
        if (MapScene.isBlockedAt(x, y)) {
            return;
        }
        // A purely vertical move keeps the previous direction.
        if (x != posX) {
            direction = x < posX ? leftDir : 0;
        }
        if (state > 1) {
            setState((byte) 0);
        }
        // Only direction and state change locally; targetX and targetY are not set here.
        ParkScreen.sendMove(x, y, direction);
    }

    /**
     * Walks the local player one tile in the direction of an arrow key (dx, dy of -1, 0 or 1),
     * once it is close to the end of its previous step.
     */
    public final void step(int dx, int dy) {
        // Being within moveSpeed of the target counts as arrived, so the next tile can be asked
        // for on the last frame of a step.
        if (Math.abs(targetX - posX) > moveSpeed || Math.abs(targetY - posY) > moveSpeed) {
            return;
        }
        walkTo(posX + dx * MapScene.tileSize, posY + dy * MapScene.tileSize);
    }

    public void update() {
        // A removed player neither walks, animates nor drops its bubble.
        if (removed) {
            return;
        }
        // walk() runs first because playInteraction reads targetX == posX to know the player has
        // stopped.
        walk();
        if (interaction != 0) {
            playInteraction();
        }
        tick();
        super.update();
    }

    /**
     * One frame of animation: the walking steps and the emote time.
     */
    public final void tick() {
        walkTick++;
        if (currentAnimation != 0) {
            // frame counts only while an emote shows, so the emote lasts 60 updates.
            frame++;
            if (frame >= emoteTicks) {
                currentAnimation = 0;
            }
        }
    }

    private void walk() {
        // A new point is taken only once the previous one is reached, so the queued points are
        // walked in turn.
        if (targetX == posX && targetY == posY && path.size() > 0) {
            Point point = (Point) path.elementAt(0);
            path.removeElementAt(0);
            targetX = point.x;
            targetY = point.y;
            direction = (byte) point.state;
        }
        int dx = targetX - posX;
        int dy = targetY - posY;
        if (dx == 0 && dy == 0) {
            // Arriving ends the walking pose but leaves any other pose.
            if (state == 1) {
                setState((byte) 0);
            }
            // While moving, facing follows dx; on arrival it takes the direction of the point.
            if (state != -1) {
                facing = direction;
            }
            return;
        }
        // Each axis is clamped on its own: dx 10, dy -2 becomes 4, -2.
        dx = dx > moveSpeed ? moveSpeed : dx < -moveSpeed ? -moveSpeed : dx;
        dy = dy > moveSpeed ? moveSpeed : dy < -moveSpeed ? -moveSpeed : dy;
        boolean local = this == GameMidlet.player;
        // The local player keeps off blocking tiles; the others follow the server's points.
        if (local && MapScene.tileFlags != null && MapScene.isBlockedAt(posX + dx, posY + dy)) {
            // The local player stops before the blocked tile and sends the place where it stopped.
            stopMoving();
            ParkScreen.sendMove(posX, posY, direction);
            return;
        }
        // This is the tile before the step; a different tile after it means a tile was crossed.
        int from = MapScene.getTileIndex(posX, posY);
        posX += dx;
        posY += dy;
        if (dx != 0) {
            facing = dx < 0 ? leftDir : 0;
        }
        // Walking ends any pose; a player riding the bus (-1) stays hidden.
        if (state != 1 && state != -1) {
            setState((byte) 1);
        }
        // Stepping onto another tile runs what its flag does (doors, shops, water...); the tile
        // the player is put on (a door back, after a zone change) does nothing until it is left.
        if (local && MapScene.tileFlags != null && MapScene.getTileIndex(posX, posY) != from) {
            GameCanvas.scene.onTouch(posX, posY);
        }
    }

    /**
     * The receiver (which holds the -1 start mark) waits until the giver stands next to it, then
     * both play the interaction for interactionTicks frames; a flower starts the flower rain and
     * a gift is worn at the end.
     */
    private void playInteraction() {
        // The giver only turns to face; the receiver runs the timer.
        if (giverId == id) {
            // The giver turns to the receiver; the receiver ends the interaction for both.
            Player receiver = MapScene.findPlayer(receiverId);
            if (receiver == null) {
                interaction = 0;
            } else if (receiver.posX != posX && targetX == posX && targetY == posY) {
                facing = direction = receiver.posX < posX ? leftDir : 0;
            }
            return;
        }
        Player giver = MapScene.findPlayer(giverId);
        if (giver != null && giver.posX != posX && targetX == posX && targetY == posY) {
            facing = direction = giver.posX < posX ? leftDir : 0;
        }
        // -1 means the receiver is still waiting for the giver to arrive.
        if (stateTimer == -1) {
            if (giver == null) {
                interaction = 0;
                return;
            }
            // A giver that cannot get through is not waited for longer than interactionTicks.
            boolean beside = Math.abs(giver.posX - posX) <= 20 && Math.abs(giver.posY - posY) <= 8
                    && giver.targetX == giver.posX && giver.targetY == giver.posY;
            // With interactionTicks at 40, the receiver starts anyway on the 40th frame of
            // waiting.
            if (!beside && ++waitTicks < interactionTicks) {
                return;
            }
            waitTicks = 0;
            stateTimer = 0;
            setState((byte) interaction);
            // The giver plays its own interaction code as its pose.
            giver.setState((byte) giver.interaction);
            if (interaction == -3) {
                FlowerEffect.getInstance();
                FlowerEffect.spawnFlowers(1);
            }
        }
        stateTimer++;
        if (stateTimer < interactionTicks) {
            return;
        }
        if (interaction == 8) {
            // Only the receiver of a gift (8) wears the item.
            ParkScreen.updateItem(this);
        }
        interaction = 0;
        stateTimer = 0;
        setState((byte) 0);
        // Only a giver still marked as giver is reset along with the receiver.
        if (giver != null && giver.giverId == giver.id) {
            giver.interaction = 0;
            giver.setState((byte) 0);
        }
    }

    /**
     * A player not placed yet (joined, no position received) is not drawn.
     */
    public final void draw(Graphics g) {
        if (state == -1 || removed || needsPlacement || avatar == null) {
            return;
        }
        // Only horizontal culling is done; the 30-pixel margin keeps a half-visible avatar drawn.
        if (posX + 30 < Camera.x || posX - 30 > Camera.x + GameCanvas.width) {
            return;
        }
        if (MapScene.shadowImage != null) {
            g.drawImage(MapScene.shadowImage, posX, posY, Graphics.VCENTER | Graphics.HCENTER);
        }
        int x = posX;
        // A fight shakes both players.
        if (interaction == -2 && stateTimer > 0) {
            // x shifts by -1 or +1 and switches every two frames: timer 1 gives -1, 2 and 3 give
            // +1, 4 and 5 give -1.
            x += (stateTimer & 2) - 1;
        }
        paint(g, x, posY, true);
        // The name uses posX, not x, so it does not shake.
        Fonts.small.drawString(g, name, posX, posY + 2, 2);
        super.draw(g);
    }

    /**
     * Draws the avatar with its feet at x, y (plus offsetY): in its current pose and facing when
     * animated, else standing and facing right (lists, cards).
     */
    public final void paint(Graphics g, int x, int y, boolean animated) {
        if (avatar == null) {
            // The avatar is built lazily here, including after dispose().
            refresh();
        }
        int f = 0;
        boolean mirrored = false;
        if (animated) {
            f = frameIndex();
            mirrored = facing == leftDir;
        }
        // offsetY applies to list drawing as well as the map.
        y += offsetY;
        Item face = null;
        if (animated && currentAnimation != 0) {
            face = ItemRegistry.getItem(currentAnimation);
        }
        for (int i = 0; i < avatar.length; i++) {
            Item item = avatar[i];
            // An emote face replaces the first worn item of its type and takes that item's drawing
            // place; with no such item, it is drawn last, on top.
            if (face != null && item.type == face.type) {
                item = face;
                face = null;
            }
            drawPart(g, item, f, x, y, mirrored);
        }
        if (face != null) {
            drawPart(g, face, f, x, y, mirrored);
        }
    }

    private int frameIndex() {
        if (state == 1) {
            // Walking alternates frames 1 and 2 every 3 ticks: walkTick 0..2 gives 1, and 3..5
            // gives 2.
            return 1 + walkTick / 3 % 2;
        }
        if (state >= 2 && state <= 13) {
            // Poses 2..13 map to frames 3..14, the last of the 15.
            return state + 1;
        }
        return 0;
    }

    private static void drawPart(Graphics g, Item item, int f, int x, int y, boolean mirrored) {
        // A negative region id means the item shows nothing in this frame.
        if (item.slotIds == null || item.slotIds[f] < 0) {
            return;
        }
        ImageRegion region = ItemRegistry.regions[item.slotIds[f]];
        if (region == null) {
            return;
        }
        if (!mirrored) {
            region.draw(g, x + item.offsetX[f], y + item.offsetY[f], 0);
            return;
        }
        FrameData images = ItemRegistry.get(region.imageIndex);
        if (images == null) {
            return;
        }
        // The offset is mirrored about x: at x 100, offsetX 2 and width 10 cover 102..112, and
        // mirrored they cover 88..98.
        g.drawRegion(images.image, region.srcX, region.srcY, region.width, region.height, leftDir,
                x - item.offsetX[f] - region.width, y + item.offsetY[f], 0);
    }
}
