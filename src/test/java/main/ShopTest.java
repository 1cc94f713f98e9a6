/*
 * Drives the client through its shops, food stall, gifts, bag and player pages. Each test logs a
 * fresh player in with enterPark, then opens a screen by touches, key presses or by executing
 * soft-key actions directly, and polls with HostRunner.waitFor until the server's answer has
 * changed the client state. Tests that need a second player add a RawClient through joinBeside.
 * That client sends protocol messages by type, and the test reads the fields of the messages it
 * receives. The helpers read private fields of BagPanel, ShopScreen and the preview player by
 * reflection. Selection lives in BagPanel's static selectedIndex, currentTab and selected, so the
 * helpers reset it before selecting.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static main.TestSession.touch;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.junit.Test;

import unnamed.Action;
import unnamed.BagPanel;
import unnamed.Item;
import unnamed.ItemRegistry;
import unnamed.Logger;
import unnamed.MapScene;
import unnamed.OptionsMenu;
import unnamed.ParkScreen;
import unnamed.Player;
import unnamed.ShopScreen;

/** The catalogue, the shops, the food stall, gifts, the bag and a player's page. */
public class ShopTest {
    /**
     * Map id that enterPark waits for and joinBeside sends as the map to join.
     */
    private static final byte PARK = 9;
    /**
     * Key codes passed to GameCanvas by press: RIGHT moves the bag to the next colour or the
     * dialog to its second answer, and DOWN moves the salon from hair to eyes.
     */
    private static final int RIGHT = -4;
    private static final int DOWN = -2;

    @Test
    public void theCatalogueIsKeptAfterLoginDressesTheAvatarAndClearCacheEmptiesIt() throws Exception {
        // Checks three steps in order: a logged-in player has a four-part avatar and a stored
        // "itemtab-16", the options menu's clear-cache row deletes both stored keys, and a fresh
        // login stores them again.
        Player me = enterPark();
        // drawn from the worn parts: trousers first, hair last
        assertEquals(4, me.avatar.length);
        assertEquals(10, me.avatar[0].type);
        assertEquals(50, me.avatar[3].type);
        assertNotNull(Logger.load("itemtab-16"));

        // The row is chosen by its label, so changing the menu text breaks this test.
        new OptionsMenu().execute();
        TestSession.choose("Xóa bộ nhớ tạm");
        assertEquals("ĐãXóa bộ nhớ tạm", TestSession.message());
        assertNull(Logger.load("itemtab-16"));
        assertNull(Logger.load("itemidx"));
        // the next session asks for every table again and keeps it
        GameCanvas.closeDialog();
        enterPark();
        assertNotNull(Logger.load("itemtab-16"));
        assertNotNull(Logger.load("itemidx"));
    }

    @Test
    public void theClothesShopShowsAColourOnThePreviewAndSellsItForXu() throws Exception {
        Player me = enterPark();
        // Read before buying, so the expected balance is this value minus the chosen colour's
        // prices[0].
        int money = me.getMoney();
        // Touching 56 in the park opens the clothes shop, which is shown in the BagPanel screen.
        touch(56);
        assertSame(BagPanel.getInstance(), GameCanvas.currentScreen);
        select(ShopScreen.getInstance().items, "sơ mi");
        // The info lines hold the name at index 0 and, at index 1, the price with a dot as
        // thousands separator followed by "xu".
        assertEquals("áo sơ mi", lines().elementAt(0));
        assertEquals("1.500 xu", lines().elementAt(1));

        // "Mua" opens the colours of the shirt; the preview wears the one chosen
        BagPanel.getInstance().centerCommand.action.execute();
        // Three colours are expected, so index 1 exists after one RIGHT press.
        assertEquals(3, BagPanel.list.size());
        press(RIGHT);
        // The selection changes on the game thread, so the test polls for it instead of reading it
        // right after the key press.
        assertTrue(HostRunner.waitFor(() -> BagPanel.selected == 1));
        Item colour = (Item) BagPanel.list.elementAt(1);
        // The preview wears the chosen colour while the player does not, so trying a colour on
        // changes nothing until it is bought.
        assertTrue(wears(preview(BagPanel.class, "player"), colour.itemId));
        assertFalse(wears(me, colour.itemId));

        BagPanel.getInstance().centerCommand.action.execute();
        assertEquals("Bạn có muốn mua không?", TestSession.message());
        // dialog.item is the confirming answer, and executing its action sends the purchase.
        GameCanvas.dialog.item.action.execute();
        // The wait ends only once the server's answer has taken the xu price from the money.
        assertTrue(HostRunner.waitFor(() -> me.getMoney() == money - colour.prices[0]));
        assertTrue(wears(me, colour.itemId));
        // inAvatar compares references, so the avatar must hold this same Item object.
        assertTrue(inAvatar(me, colour));
    }

    @Test
    public void luongPaysWhenChosenAndAPriceAboveTheMoneyIsRefused() throws Exception {
        Player me = enterPark();
        int money = me.getMoney();
        // coins[2] is the balance that prices[1] is taken from, as the wait below shows, while
        // getMoney must stay unchanged.
        int luong = me.coins[2];
        touch(56);
        // the trousers cost xu or luong: the dialog asks which
        select(ShopScreen.getInstance().items, "kaki");
        // The first execute opens the colours and the second asks for payment, as with the shirt,
        // but this dialog asks for a currency instead of yes or no.
        BagPanel.getInstance().centerCommand.action.execute();
        BagPanel.getInstance().centerCommand.action.execute();
        assertEquals("Bạn muốn mua vật này bằng gì?", TestSession.message());
        // the second answer
        Action xu = GameCanvas.dialog.item.action;
        press(RIGHT);
        assertTrue(HostRunner.waitFor(() -> GameCanvas.dialog.item.action != xu));
        // The selected colour is read before paying so that its prices[1] can be checked against
        // coins[2] afterwards.
        Item trousers = (Item) BagPanel.list.elementAt(BagPanel.selected);
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> me.coins[2] == luong - trousers.prices[1] && wears(me, trousers.itemId)));
        // Paying with the second answer must leave the xu balance exactly as it was.
        assertEquals(money, me.getMoney());

        // Goes back from the colours to the item list so that another item can be selected.
        BagPanel.getInstance().rightCommand.action.execute();
        select(ShopScreen.getInstance().items, "vest");
        BagPanel.getInstance().centerCommand.action.execute();
        Item vest = (Item) BagPanel.list.elementAt(BagPanel.selected);
        // Precondition for the refusal: the vest's second price is above what is left after the
        // trousers.
        assertTrue(vest.prices[1] > me.coins[2]);
        BagPanel.getInstance().centerCommand.action.execute();
        GameCanvas.dialog.item.action.execute();
        assertEquals("Bạn không đủ tiền", TestSession.message());
        // A fixed 300 ms sleep leaves time for any balance update to arrive, so the unchanged
        // coins[2] and the vest not being worn show that the purchase was refused.
        Thread.sleep(300);
        assertEquals(luong - trousers.prices[1], me.coins[2]);
        assertFalse(wears(me, vest.itemId));
    }

    @Test
    public void theBeautySalonTriesEyesOnThePreviewAndSellsThem() throws Exception {
        Player me = enterPark();
        int money = me.getMoney();
        // Touching 27 opens the salon, which is the ShopScreen itself rather than BagPanel.
        touch(27);
        ShopScreen salon = ShopScreen.getInstance();
        assertSame(salon, GameCanvas.currentScreen);
        // down: from hair to eyes, worn by the preview at once
        press(DOWN);
        Player preview = preview(ShopScreen.class, "preview");
        // Polls the preview's slots for type 40, the part the test calls eyes, because the preview
        // is dressed on the game thread.
        assertTrue(HostRunner.waitFor(() -> ItemRegistry.findItem(preview.slots, 40) != null));
        Item eyes = ItemRegistry.findItem(preview.slots, 40);
        // The player's own slots have no type 40 yet, so the later wears check shows the purchase
        // and not a starting item.
        assertNull(ItemRegistry.findItem(me.slots, 40));

        salon.centerCommand.action.execute();
        assertEquals("Bạn có muốn mua không?", TestSession.message());
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> me.getMoney() == money - eyes.prices[0] && wears(me, eyes.itemId)));
    }

    @Test
    public void foodIsPaidAndFillsUntilTheStallRefusesMore() throws Exception {
        Player me = enterPark();
        // The loop reads playerInfo.satiety, so playerInfo must have arrived before the stall is
        // opened.
        assertTrue(HostRunner.waitFor(() -> GameMidlet.playerInfo != null));
        // Touching 37 opens the food stall in BagPanel, with "Bánh mỳ" as the first info line.
        touch(37);
        assertSame(BagPanel.getInstance(), GameCanvas.currentScreen);
        assertEquals("Bánh mỳ", lines().elementAt(0));
        // Each purchase costs a fixed 800 and raises satiety. The loop runs until satiety reaches
        // 100, whatever the step size, and then one more purchase must be refused.
        while (GameMidlet.playerInfo.satiety < 100) {
            int money = me.getMoney();
            int satiety = GameMidlet.playerInfo.satiety;
            BagPanel.getInstance().centerCommand.action.execute();
            assertEquals("Bạn có muốn mua không?", TestSession.message());
            GameCanvas.dialog.item.action.execute();
            // Both the 800 deduction and a rise in satiety are required, so a purchase that only
            // takes money fails the test.
            assertTrue(HostRunner.waitFor(() -> me.getMoney() == money - 800 && GameMidlet.playerInfo.satiety > satiety));
            // the info lines show the new money
            assertTrue(HostRunner.waitFor(() -> ("Hiện có: " + me.getMoney()).equals(lines().elementAt(2))));
        }
        // Once satiety is full, the balance read here must stay the same after the refusal.
        int money = me.getMoney();
        BagPanel.getInstance().centerCommand.action.execute();
        GameCanvas.dialog.item.action.execute();
        assertEquals("Đừng ăn nhiều quá.", TestSession.message());
        Thread.sleep(300);
        assertEquals(money, me.getMoney());
    }

    @Test
    public void aGiftIsBoughtForTheSelectedPlayerAndAGiftFromHimArrives() throws Exception {
        Player me = enterPark();
        int money = me.getMoney();
        // joinBeside puts the other player 12 to the right of the local one, and the park is
        // expected to select him as its target.
        RawClient other = joinBeside(me);
        assertTrue(HostRunner.waitFor(() -> ParkScreen.selectedPlayer != null && ParkScreen.selectedPlayer.id == other.id));
        // The left soft key opens the park menu, and its "Giao dịch" submenu holds "Tặng quà",
        // which opens the gift shop in BagPanel.
        ParkScreen.getInstance().leftCommand.action.execute();
        TestSession.choose("Giao dịch");
        TestSession.choose("Tặng quà");
        assertSame(BagPanel.getInstance(), GameCanvas.currentScreen);
        select(ShopScreen.getInstance().items, "Bó hoa");
        BagPanel.getInstance().centerCommand.action.execute();
        Item flowers = (Item) BagPanel.list.elementAt(BagPanel.selected);
        BagPanel.getInstance().centerCommand.action.execute();
        assertEquals("Bạn có muốn mua không?", TestSession.message());
        GameCanvas.dialog.item.action.execute();

        // Message 58 carries the giver's id, the receiver's id and the item id, in that order;
        // reading them in another order would misparse the stream.
        DataInputStream gift = other.waitFor(58);
        assertEquals(me.id, gift.readInt());
        assertEquals(other.id, gift.readInt());
        assertEquals(flowers.itemId, gift.readShort());
        Player seen = MapScene.findPlayer(other.id);
        // The buyer pays the gift's xu price, and the client records the giver on its copy of the
        // receiver.
        assertTrue(HostRunner.waitFor(() -> me.getMoney() == money - flowers.prices[0] && seen.giverId == me.id));

        // The reverse gift is sent raw with the same type 58 and a trailing byte of 1, and it must
        // set giverId on the local player.
        other.send(58, me.id, flowers.itemId, (byte) 1);
        assertTrue(HostRunner.waitFor(() -> me.giverId == other.id));
        other.close();
    }

    @Test
    public void aWornItemGoesToTheChestAndIsWornAgainAndTheChestIsUpgraded() throws Exception {
        Player me = enterPark();
        int money = me.getMoney();
        RawClient other = joinBeside(me);
        // openBag waits for four tabs. The moves below show that tab 2 holds the worn items and
        // tab 3 the chest.
        openBag();
        BagPanel bag = BagPanel.getInstance();
        assertEquals(4, bag.tabs.length);
        selectCell(2, "Áo xanh");
        bag.centerCommand.action.execute();
        assertEquals("Bạn có muốn bỏ món đồ này vào rương không ?", TestSession.message());
        GameCanvas.dialog.item.action.execute();
        // The other player in the zone receives message 34 with the mover's id and item id 1.
        DataInputStream moved = other.waitFor(34);
        assertEquals(me.id, moved.readInt());
        assertEquals(1, moved.readShort());
        // Item 1 must leave the slots, and the chest must then hold exactly one item.
        assertTrue(HostRunner.waitFor(() -> !wears(me, (short) 1) && bag.tabs[3].size() == 1));

        selectCell(3, "Áo xanh");
        bag.centerCommand.action.execute();
        assertEquals("Bạn có muốn sử dụng vật phẩm này không ?", TestSession.message());
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> wears(me, (short) 1) && bag.tabs[3].size() == 0));
        assertTrue(inAvatar(me, ItemRegistry.getItem(1)));

        // Setting currentTab alone does not rebuild the cells; refresh does, so centerCommand then
        // acts on tab 0, which here upgrades the chest.
        BagPanel.currentTab = 0;
        bag.refresh();
        bag.centerCommand.action.execute();
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> "Rương đồ đã được nâng cấp: 15 ô.".equals(TestSession.message())));
        // No other purchase is made in this test, so the 5000 for the upgrade is checked against
        // the starting money directly.
        assertEquals(money - 5000, me.getMoney());
        other.close();
    }

    @Test
    public void aWornItemAndAChestItemAreThrownAway() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        openBag();
        BagPanel bag = BagPanel.getInstance();
        selectCell(2, "Quần jean");
        // leftCommand throws the selected item away, where centerCommand would move it to the
        // chest.
        bag.leftCommand.action.execute();
        GameCanvas.dialog.item.action.execute();
        // Item 0 is the jeans worn at login, and once they are thrown away no avatar part may keep
        // type 10.
        assertFalse(wears(me, (short) 0));
        for (int i = 0; i < me.avatar.length; i++) {
            assertTrue(me.avatar[i].type != 10);
        }
        // Message 29 reaches the other player with the thrower's id and item id 0.
        DataInputStream dropped = other.waitFor(29);
        assertEquals(me.id, dropped.readInt());
        assertEquals(0, dropped.readShort());

        selectCell(2, "Áo xanh");
        bag.centerCommand.action.execute();
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> bag.tabs[3].size() == 1));
        selectCell(3, "Áo xanh");
        bag.leftCommand.action.execute();
        assertEquals("Bạn có muốn bỏ món đồn này không ?", TestSession.message());
        GameCanvas.dialog.item.action.execute();
        // The chest is checked at once, with no wait, so the client empties it before any server
        // answer.
        assertEquals(0, bag.tabs[3].size());
        // the server has thrown it away too: the chest comes back empty
        bag.rightCommand.action.execute();
        // Clearing GameMidlet.items makes openBag wait for a new chest list from the server, so
        // the size check reflects the server's copy.
        GameMidlet.items = null;
        openBag();
        assertEquals(0, GameMidlet.items.size());
        other.close();
    }

    @Test
    public void anotherPlayersPageShowsHisThingsAndOneWhoLeftCannotBeViewed() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        assertTrue(HostRunner.waitFor(() -> ParkScreen.selectedPlayer != null && ParkScreen.selectedPlayer.id == other.id));
        ParkScreen.getInstance().leftCommand.action.execute();
        TestSession.choose("Giao dịch");
        TestSession.choose("Xem thông tin");
        BagPanel bag = BagPanel.getInstance();
        // Another player's page has three tabs instead of four, which is how the wait tells it
        // apart from the player's own bag.
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == bag && bag.tabs != null && bag.tabs.length == 3));
        // his trousers and shirt, with no actions on them
        selectCell(2, "Quần jean");
        assertEquals(2, bag.tabs[2].size());
        // A null left command means no throw-away action is offered on his items.
        assertNull(bag.leftCommand);
        bag.rightCommand.action.execute();

        other.close();
        assertTrue(HostRunner.waitFor(() -> MapScene.findPlayer(other.id) == null));
        // showTarget on an id that has left the map must answer with the message below instead of
        // opening a page.
        ParkScreen.getInstance().showTarget(other.id);
        assertTrue(HostRunner.waitFor(() -> "Không thể xem thông tin của người này.".equals(TestSession.message())));
    }

    @Test
    public void aShirtBoughtByAnotherInTheZoneIsWornByHimHereAtOnce() throws Exception {
        Player me = enterPark();
        RawClient other = joinBeside(me);
        Player seen = MapScene.findPlayer(other.id);
        // the stand-in's "sơ mi" (22) in place of the starter shirt (1)
        other.send(-24, (short) 22, (byte) 1);
        // Waiting for the -24 answer on the other client orders the check after the server has
        // handled the change.
        other.waitFor(-24);
        // The local copy of the other player must swap items rather than add one: 22 worn and 1
        // gone.
        assertTrue(HostRunner.waitFor(() -> wears(seen, (short) 22) && !wears(seen, (short) 1)));
        assertTrue(inAvatar(seen, ItemRegistry.getItem(22)));
        other.close();
    }

    /** Logs a new player in and waits until it stands in the park. */
    private static Player enterPark() throws Exception {
        Player me = TestSession.loginNewPlayer();
        // All of these must hold because tests execute ParkScreen's soft-key actions right after
        // this returns.
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == PARK && GameCanvas.scene.mapLoaded && me.state == 0
                && !GameCanvas.dialog.visible && GameCanvas.currentScreen == ParkScreen.getInstance()));
        return me;
    }

    /** A second player in the same zone, next to me. */
    private static RawClient joinBeside(Player me) throws Exception {
        RawClient other = RawClient.login(TestSession.newName(), "matkhau", true);
        // Message 50 joins map PARK in the local player's parkSlot at its position, and message 54
        // then moves the player 12 to the right.
        other.send(50, PARK, ParkScreen.parkSlot, (short) me.posX, (short) me.posY);
        other.send(54, (short) (me.posX + 12), (short) me.posY, (byte) 0);
        // Waits for the moved position, not just presence, so the move has been seen before a test
        // relies on the selection.
        assertTrue(HostRunner.waitFor(() -> MapScene.findPlayer(other.id) != null && MapScene.findPlayer(other.id).posX == me.posX + 12));
        return other;
    }

    /** "Bản thân" in the park menu; waits for the bag on the chest the server sends. */
    private static void openBag() throws Exception {
        // made here: the answer opens it on the network thread
        BagPanel bag = BagPanel.getInstance();
        ParkScreen.getInstance().leftCommand.action.execute();
        TestSession.choose("Bản thân");
        // A non-null GameMidlet.items shows that the chest list has arrived along with the four
        // tabs.
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == bag && GameMidlet.items != null
                && bag.tabs != null && bag.tabs.length == 4));
    }


    /** Selects the shop cell of the item named so. */
    private static void select(Vector items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (((Item) items.elementAt(i)).name.equals(name)) {
                // (selecting the selected cell again would run it)
                BagPanel.selectedIndex = -1;
                BagPanel.getInstance().selectRow(i);
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Selects the cell of a bag tab whose info lines name the item. */
    private static void selectCell(int tab, String name) {
        BagPanel.currentTab = tab;
        for (int i = 0; i < BagPanel.getInstance().tabs[tab].size(); i++) {
            // Reset before each row, as in select, so that selecting a row never runs it.
            BagPanel.selectedIndex = -1;
            BagPanel.getInstance().selectRow(i);
            // lines holds whole strings, so contains matches only a line equal to the name.
            if (lines().contains(name)) {
                return;
            }
        }
        throw new AssertionError("no cell " + name + " in tab " + tab);
    }

    private static boolean wears(Player player, short itemId) {
        // An item counts as worn when findSlot finds its id in the player's slots, and null means
        // it does not.
        return ItemRegistry.findSlot(player.slots, itemId) != null;
    }

    private static boolean inAvatar(Player player, Item item) {
        for (int i = 0; i < player.avatar.length; i++) {
            // Compares references, so only the very Item object passed in counts.
            if (player.avatar[i] == item) {
                return true;
            }
        }
        return false;
    }

    private static void press(int keyCode) {
        // Sends both events, as a real key tap would.
        GameCanvas.instance.keyPressed(keyCode);
        GameCanvas.instance.keyReleased(keyCode);
    }

    /** The bag's info lines. */
    private static Vector lines() {
        try {
            // lines is a private static field, read by reflection. Any failure is rethrown
            // unchecked so the helper can be called inside waitFor lambdas.
            Field lines = BagPanel.class.getDeclaredField("lines");
            lines.setAccessible(true);
            return (Vector) lines.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The player a shop dresses to try things on. */
    private static Player preview(Class<?> owner, String field) throws Exception {
        Field preview = owner.getDeclaredField(field);
        preview.setAccessible(true);
        // Read with a null receiver when the field is static, otherwise from the ShopScreen
        // instance.
        return (Player) preview.get(Modifier.isStatic(preview.getModifiers()) ? null : ShopScreen.getInstance());
    }
}
