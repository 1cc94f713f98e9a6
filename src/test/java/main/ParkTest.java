/*
 * Drives the park map through the game client while RawClient connections play other players in
 * the same zone: seeing them and their moves, chat, emotes, choosing a zone and being refused a
 * full one, a door, the bus, fights, gifts, kisses, friend requests, another player's page and the
 * server's events. Most tests call enterPark, then joinBeside, which places a second player 12
 * pixels right of this one and waits until the client shows it there. Assertions read the frames a
 * RawClient receives by their type number and poll client fields with HostRunner.waitFor. The
 * tests close the RawClients they open before returning.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static main.TestSession.touch;
import static main.TestSession.enterPark;
import static main.TestSession.field;
import static main.TestSession.tap;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

import unnamed.BagPanel;
import unnamed.Bus;
import unnamed.Item;
import unnamed.ItemRegistry;
import unnamed.KeyHandler;
import unnamed.MapScene;
import unnamed.ChatScreen;
import unnamed.ParkScreen;
import unnamed.Player;
import unnamed.ShopNpc;
import unnamed.ZoneSelectScreen;

/** The park, with a second player on the stand-in. */
public class ParkTest {
    /**
     * Map number sent in the join frame (type 50) and compared with MapScene.currentMap after a
     * trip.
     */
    private static final byte PARK = 9;
    /** The right arrow's key code. */
    private static final int RIGHT = -4;

    @Test
    public void aNewcomerSeesThoseThereWhereTheyStandAndEachSeesTheOtherWalk() throws Exception {
        TestSession.start();
        RawClient other = RawClient.login(TestSession.newName(), "matkhau", true);
        // Type 50 joins map PARK, zone 0, at pixel (300, 100). Its reply is awaited, so the other
        // is already in the zone when this client enters and must draw it from the park's initial
        // list.
        other.send(50, PARK, (byte) 0, (short) 300, (short) 100);
        other.waitFor(50);
        Player me = enterPark();
        assertEquals(0, ParkScreen.parkSlot);
        Player seen = MapScene.findPlayer(other.id);
        assertNotNull(seen);
        assertEquals(300, seen.posX);
        assertEquals(100, seen.posY);
        // drawn there at once, not only after its next move
        assertFalse(seen.needsPlacement);

        // Type 54 moves the other to (348, 100), 48 pixels right of where it joined.
        other.send(54, (short) 348, (short) 100, (byte) 0);
        assertTrue(HostRunner.waitFor(() -> seen.posX == 348));
        int x = me.posX;
        // One right-arrow press moves one tile. waitForMove skips the other's frames until one
        // reports this player's id at the new tile.
        press(RIGHT);
        waitForMove(other, me.id, x + MapScene.tileSize, me.posY);
        assertTrue(HostRunner.waitFor(() -> me.posX == x + MapScene.tileSize));
        other.close();
    }

    @Test
    public void typedChatGoesOutAndShowsAsBubblesOverTheSpeakers() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        // The two key presses produce the text "ad" that the frame below must carry; middleItem
        // sends the typed text.
        press('2');
        press('3');
        assertTrue(KeyHandler.getInstance().active);
        KeyHandler.getInstance().middleItem.action.execute();
        // A chat frame (type 55) carries the speaker's id, then the text as UTF.
        DataInputStream chat = other.waitFor(55);
        assertEquals(me.id, chat.readInt());
        assertEquals("ad", chat.readUTF());
        // the server's echo puts the bubble over the sender
        assertTrue(HostRunner.waitFor(() -> me.bubble != null));

        Player seen = MapScene.findPlayer(other.id);
        other.send(55, "chào");
        assertTrue(HostRunner.waitFor(() -> seen.bubble != null));
        other.close();
    }

    @Test
    public void anEmoteFromTheParkMenuPlaysHereAndIsSent() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        ParkScreen.getInstance().leftCommand.action.execute();
        TestSession.choose("Cảm xúc");
        // the emote icons have no label; the first is emote 4
        TestSession.choose("");
        assertEquals(4, me.currentAnimation);
        // The emote frame carries the player's id and the emote number plus 100, so emote 4 goes
        // out as 104 and 106 received below plays animation 6.
        DataInputStream action = other.waitFor(57);
        assertEquals(me.id, action.readInt());
        assertEquals(104, action.readByte());

        Player seen = MapScene.findPlayer(other.id);
        other.send(57, (byte) 106);
        assertTrue(HostRunner.waitFor(() -> seen.currentAnimation == 6));
        other.close();
    }

    @Test
    public void theZoneSignListsTheZonesAndTheChosenOneIsJoined() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        // made here: the answer opens it on the network thread
        ZoneSelectScreen zones = ZoneSelectScreen.getInstance();
        // Touching the spot flagged 29 asks the server for the zone list; the screen shows once
        // the answer arrives.
        touch(29);
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == zones));
        // Six zones, the same count the full-zone test wraps at.
        assertEquals(6, zones.zoneIds.length);
        // a second tap on a zone chooses it
        zones.selectRow(2);
        zones.selectRow(2);
        assertTrue(HostRunner.waitFor(() -> ParkScreen.parkSlot == 2 && GameCanvas.currentScreen == ParkScreen.getInstance()));
        // The other, left behind in the old zone, gets a type 53 frame with this player's id and
        // no longer appears on the client's map.
        assertEquals(me.id, other.waitFor(53).readInt());
        assertEquals(null, MapScene.findPlayer(other.id));
        other.close();
    }

    @Test
    public void aFullZoneIsRefusedAndThePlayerStaysInItsOwn() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        // The zone after this one, wrapping at 6: from zone 5 it is zone 0.
        byte full = (byte) ((ParkScreen.parkSlot + 1) % 6);
        // Twenty players joined into that zone fill it, so the server refuses one more.
        RawClient[] crowd = new RawClient[20];
        for (int i = 0; i < crowd.length; i++) {
            crowd[i] = RawClient.login(TestSession.newName(), "matkhau", true);
            crowd[i].send(50, PARK, full, (short) 100, (short) 100);
            crowd[i].waitFor(50);
        }
        byte zone = ParkScreen.parkSlot;
        ZoneSelectScreen zones = ZoneSelectScreen.getInstance();
        touch(29);
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == zones));
        zones.selectRow(full);
        zones.selectRow(full);
        assertTrue(HostRunner.waitFor(() -> TestSession.message() != null && TestSession.message().startsWith("Đầy khu rồi")));
        // Dismissing the refusal leaves parkSlot at the zone the player had.
        GameCanvas.dialog.item.action.execute();
        assertEquals(zone, ParkScreen.parkSlot);
        // still in its zone on the server: the other's chat reaches it
        Player seen = MapScene.findPlayer(other.id);
        other.send(55, "còn đây không?");
        assertTrue(HostRunner.waitFor(() -> seen.bubble != null));
        for (int i = 0; i < crowd.length; i++) {
            crowd[i].close();
        }
        other.close();
    }

    @Test
    public void aDoorLeadsToTheNextMapWithItsShopNpcAndItsWayBackLeadsToTheDoor() throws Exception {
        Player me = enterPark();
        // a point off the map is on no tile: above its top row, or on its right edge
        assertFalse(GameCanvas.scene.onTouch(12, -2 * MapScene.tileSize));
        assertEquals(-2, MapScene.getTileFlagAt(MapScene.mapColumns * MapScene.tileSize, 12));
        // The tap at column 0, row 3 walks the player onto the door. The wait also needs the
        // dialog closed, so the map change asks no question on the way in.
        tap(12, 3 * MapScene.tileSize + 12);
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == 8 && GameCanvas.scene.mapLoaded && !GameCanvas.dialog.visible));
        // After the change the player stands next to a tile flagged 9, the way back to the park.
        assertTrue(besideFlag(me, 9));

        ShopNpc npc = null;
        // If several ShopNpcs are present, the loop keeps the last one in the sprite list.
        for (int i = 0; i < MapScene.sprites.size(); i++) {
            if (MapScene.sprites.elementAt(i) instanceof ShopNpc) {
                npc = (ShopNpc) MapScene.sprites.elementAt(i);
            }
        }
        assertNotNull(npc);
        ShopNpc shop = npc;
        // the NPC stands at the foot of its shop; the player walks up to it
        tap(npc.posX, npc.posY + MapScene.tileSize);
        // The NPC's bubble, set when the player reaches it, shows that arriving there triggered
        // its greeting.
        assertTrue(HostRunner.waitFor(() -> field(shop, "bubble") != null));

        // the way back asks first
        touch(9);
        assertTrue(HostRunner.waitFor(() -> "Bạn có muốn thoát không ?".equals(TestSession.message())));
        GameCanvas.dialog.item.action.execute();
        // Back in the park the player stands beside a tile flagged 8, the door to map 8, which
        // mirrors the flag 9 check on the other side.
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == PARK && GameCanvas.scene.mapLoaded && !GameCanvas.dialog.visible));
        assertTrue(besideFlag(me, 8));
    }

    @Test
    public void theBusTakesThePlayerAwayAndBringsItBackToThePark() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        // Touching the spot flagged -1 starts the bus; Bus.running is already true when touch
        // returns.
        touch(-1);
        assertTrue(Bus.running);
        // the first honk asks how loud sounds should be
        assertTrue(HostRunner.waitFor(() -> GameCanvas.dialog.visible || !Bus.running));
        // The volume question appears only if no earlier answer was recorded, so the dialog is
        // answered only when it shows.
        if (GameCanvas.dialog.visible) {
            GameCanvas.dialog.item.action.execute();
        }
        // The other must see this player leave (53) and then return (51). waitFor reads only
        // forward and skips other types, so a 51 that came before the 53 would be passed over.
        assertEquals(me.id, other.waitFor(53).readInt());
        assertEquals(me.id, other.waitFor(51).readInt());
        // The trip ends with the player in the park, state 0, next to a tile flagged -1 like the
        // one touched to start it.
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == PARK && me.state == 0 && besideFlag(me, -1)));
        other.close();
    }

    @Test
    public void aFightFromTheSocialMenuIsPlayedOnBothSides() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        socialMenu(other.id);
        TestSession.choose("Đánh");
        // Type 59 carries the actor's id, the target's id, then the action: 100 for a fight, 101
        // for the kiss below.
        DataInputStream fight = other.waitFor(59);
        assertEquals(me.id, fight.readInt());
        assertEquals(other.id, fight.readInt());
        assertEquals(100, fight.readShort());
        Player seen = MapScene.findPlayer(other.id);
        // Both players show interaction -2, and the line "name Đánh name" in the park's message
        // list shows that this client played the fight.
        assertTrue(HostRunner.waitFor(() -> me.interaction == -2 && seen.interaction == -2
                && ((Vector) field(ParkScreen.getInstance(), "messages")).contains(me.name + " Đánh " + seen.name)));
        other.close();
    }

    @Test
    public void aGiftBoughtForTheOtherIsPaidHereAndWornThere() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        Item found = null;
        // The loop keeps the last item of style 3 with a nonzero first price; that price is the
        // deduction expected below.
        for (int i = 0; i < ItemRegistry.effects.length; i++) {
            if (ItemRegistry.effects[i] instanceof Item && ItemRegistry.effects[i].style == 3 && ItemRegistry.effects[i].prices[0] > 0) {
                found = (Item) ItemRegistry.effects[i];
            }
        }
        assertNotNull(found);
        Item gift = found;
        int money = me.getMoney();
        socialMenu(other.id);
        TestSession.choose("Tặng quà");
        // choosing the gift in the bag asks how to pay; the first answer pays in xu
        ParkScreen.getInstance().showBuyDialog(gift.itemId);
        GameCanvas.dialog.item.action.execute();
        // Type 58 carries the giver's id, the receiver's id and the item id.
        DataInputStream given = other.waitFor(58);
        assertEquals(me.id, given.readInt());
        assertEquals(other.id, given.readInt());
        assertEquals(gift.itemId, given.readShort());
        // Only the first price, the xu price, is taken from the money, as the first dialog answer
        // chose it.
        assertTrue(HostRunner.waitFor(() -> me.getMoney() == money - gift.prices[0]));
        // the receiver wears it once the giving is played
        Player seen = MapScene.findPlayer(other.id);
        assertTrue(HostRunner.waitFor(() -> ItemRegistry.findItem(seen.slots, gift.type) == gift));
        other.close();
    }

    @Test
    public void aKissIsPlayedBetweenABoyAndAGirlAndRefusedBetweenTwoOfOneGender() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        // Both players are created without a hair item, so their genders match and the kiss is
        // refused on this client with a message.
        assertEquals(me.gender, MapScene.findPlayer(other.id).gender);
        socialMenu(other.id);
        TestSession.choose("Hôn");
        assertEquals("Bạn không được hôn người cùng giới tính.", TestSession.message());
        GameCanvas.closeDialog();
        other.close();

        // the gender is the hair's: one in a hair of the other gender can be kissed
        Item hair = null;
        for (int i = 0; i < ItemRegistry.effects.length; i++) {
            // Type 50 items count as hairs here; the one chosen is of the other gender, so the
            // second player's gender differs from this one's.
            if (ItemRegistry.effects[i] instanceof Item && ((Item) ItemRegistry.effects[i]).type == 50 && ItemRegistry.effects[i].gender != me.gender) {
                hair = (Item) ItemRegistry.effects[i];
            }
        }
        assertNotNull(hair);
        // joinBeside buys the hair with a type -24 frame and waits for its reply before joining.
        RawClient girl = joinBeside(me, hair.itemId);
        Player seen = MapScene.findPlayer(girl.id);
        assertEquals(hair.gender, seen.gender);
        socialMenu(girl.id);
        TestSession.choose("Hôn");
        DataInputStream kiss = girl.waitFor(59);
        assertEquals(me.id, kiss.readInt());
        assertEquals(girl.id, kiss.readInt());
        assertEquals(101, kiss.readShort());
        assertTrue(HostRunner.waitFor(() -> me.interaction == 11 && seen.interaction == 11
                && ((Vector) field(ParkScreen.getInstance(), "messages")).contains(me.name + " Hôn " + seen.name)));
        girl.close();
    }

    @Test
    public void aFriendRequestGoesBothWaysAndItsAnswerComesBack() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        socialMenu(other.id);
        TestSession.choose("Kết bạn");
        // A friend request (-22) carries the requester's id; the answer (-19) carries the
        // requester's id and the acceptance flag.
        assertEquals(me.id, other.waitFor(-22).readInt());
        other.send(-19, me.id, true);
        assertTrue(HostRunner.waitFor(() -> (other.name + " đã chấp nhận lời mời kết bạn.").equals(TestSession.message())));
        GameCanvas.closeDialog();

        // a request from the other waits in the message screen, the right soft key opens it
        RawClient third = joinBeside(me);
        ChatScreen session = ChatScreen.getInstance();
        // The third player's request arrives as a new last tab titled "Kết bạn" in the message
        // screen.
        third.send(-22, me.id);
        Vector tabs = (Vector) field(session, "tabs");
        assertTrue(HostRunner.waitFor(() -> "Kết bạn".equals(session.tabAt(tabs.size() - 1).title)));
        ParkScreen.getInstance().rightCommand.action.execute();
        assertSame(session, GameCanvas.currentScreen);
        // Each right-arrow press moves the active tab by one. At most twenty tries, 100 ms apart,
        // are made to reach the last tab.
        for (int i = 0; i < 20 && session.activeTab != tabs.size() - 1; i++) {
            press(RIGHT);
            Thread.sleep(100);
        }
        // The tab's left button accepts. The answer frame holds the id, a UTF text that is
        // skipped, then true.
        session.tabAt(session.activeTab).leftButton.action.execute();
        DataInputStream answer = third.waitFor(-19);
        assertEquals(me.id, answer.readInt());
        answer.readUTF();
        assertTrue(answer.readBoolean());
        other.close();
        third.close();
    }

    @Test
    public void theOthersInfoShowsTheirPageAndAPrivateMessageOpensTheirChat() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        BagPanel bag = BagPanel.getInstance();
        socialMenu(other.id);
        TestSession.choose("Xem thông tin");
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == bag));
        // The page for another player has three tabs, and its first page holds that player in the
        // field "farmer".
        assertEquals(3, bag.tabs.length);
        Object card = ((Vector) field(bag, "pages")).elementAt(0);
        assertEquals(other.id, ((Player) field(card, "farmer")).id);
        bag.reset();

        socialMenu(other.id);
        TestSession.choose("Nhắn tin riêng");
        ChatScreen session = ChatScreen.getInstance();
        assertSame(session, GameCanvas.currentScreen);
        assertEquals(other.name, session.tabAt(session.activeTab).title);
        session.close();
        other.close();
    }

    @Test
    public void theEventsShownAreTheServersAsItHasThemNow() throws Exception {
        enterPark();
        // The event list is replaced with one line, so the dialog text proves the client shows the
        // server's current list.
        TestSession.server.events.clear();
        TestSession.server.events.add("Hôm nay tặng hoa miễn phí.");
        ParkScreen.getInstance().leftCommand.action.execute();
        TestSession.choose("Sự kiện");
        assertTrue(HostRunner.waitFor(() -> "Hôm nay tặng hoa miễn phí.".equals(TestSession.message())));
        GameCanvas.closeDialog();
    }

    /** A second player in the same zone, standing half a tile to the right of me. */
    private static RawClient joinBeside(Player me) throws Exception {
        // -1 is the value for no part, which skips the purchase.
        return joinBeside(me, (short) -1);
    }

    /** The same, wearing the part bought first (none for -1). */
    private static RawClient joinBeside(Player me, short part) throws Exception {
        RawClient other = RawClient.login(TestSession.newName(), "matkhau", true);
        if (part != -1) {
            other.send(-24, part, (byte) 1);
            other.waitFor(-24);
        }
        // The other joins at this player's position and then moves 12 pixels right. The wait needs
        // the client to show it at posX + 12, so the move, not only the join, was applied.
        other.send(50, PARK, ParkScreen.parkSlot, (short) me.posX, (short) me.posY);
        other.send(54, (short) (me.posX + 12), (short) me.posY, (byte) 0);
        assertTrue(HostRunner.waitFor(() -> MapScene.findPlayer(other.id) != null && MapScene.findPlayer(other.id).posX == me.posX + 12));
        return other;
    }

    /** The park menu's "Giao dịch" once that player is the target. */
    private static void socialMenu(int id) throws Exception {
        // The client picks the target itself; waiting until it is this id makes the menu act on
        // that player.
        assertTrue(HostRunner.waitFor(() -> ParkScreen.selectedPlayer != null && ParkScreen.selectedPlayer.id == id));
        ParkScreen.getInstance().leftCommand.action.execute();
        TestSession.choose("Giao dịch");
    }

    private static void press(int keyCode) {
        // Pressing and then releasing keeps the key from staying held for later steps.
        GameCanvas.instance.keyPressed(keyCode);
        GameCanvas.instance.keyReleased(keyCode);
    }



    /** Whether a tile of the flag touches the tile the player stands on. */
    private static boolean besideFlag(Player me, int flag) {
        // Checks the 3×3 block of tiles around the player, its own tile included, so flag -1 next
        // to the bus stop and 8 or 9 next to a door are all found.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (MapScene.getTileFlagAt(me.posX + dx * MapScene.tileSize, me.posY + dy * MapScene.tileSize) == flag) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForMove(RawClient other, int id, int x, int y) throws Exception {
        // Frames from other players or for other tiles are skipped. If none matches, waitFor's 10
        // s socket timeout ends the loop with an exception.
        while (true) {
            DataInputStream move = other.waitFor(54);
            if (move.readInt() == id && move.readShort() == x && move.readShort() == y) {
                return;
            }
        }
    }
}
