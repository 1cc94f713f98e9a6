package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static main.TestSession.touch;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Actor;
import unnamed.BagPanel;
import unnamed.ColorBlock;
import unnamed.CropTable;
import unnamed.FarmPlot;
import unnamed.FarmScreen;
import unnamed.FriendList;
import unnamed.MapScene;
import unnamed.MenuItem;
import unnamed.ParkPacketSender;
import unnamed.ParkScreen;
import unnamed.Player;
import unnamed.SeekerActor;

/** The farm behind the home door, its plots, supplies, barn and gifts. */
public class FarmTest {
    /** The first crop of the stand-in: "Cải xanh", 1 hour, 200 xu, 10 produce sold for 30 each. */
    private static final String CROP = "Cải xanh";

    /**
     * Set once before any test of the class so that a crop ripens within one ten-second waitFor:
     * the first crop's 1 hour lasts 3 seconds.
     */
    @BeforeClass
    public static void shortCrops() {
        // an hour of a crop lasts 3 seconds on this stand-in
        System.setProperty("standin.farmSeconds", "3");
    }

    @Test
    public void theHomeDoorLeadsToTheOwnFarmWithItsPlotsAndAnimalsAndItsGateBack() throws Exception {
        Player me = TestSession.loginNewPlayer();
        // The park map the farm was opened from, for checking that the gate returns to it.
        int park = MapScene.currentMap;
        enterOwnFarm();
        assertTrue(plots().size() > 0);
        int animals = 0;
        for (int i = 0; i < MapScene.actors.size(); i++) {
            // Only Actor instances count as animals; the farm is expected to have four.
            animals += MapScene.actors.elementAt(i) instanceof Actor ? 1 : 0;
        }
        assertEquals(4, animals);
        // coins[1] is the farm money. A new player starts with 2000, and the seed's 200 comes out
        // of it.
        assertEquals(2000, me.coins[1]);
        // the gate (flag 25) goes back where the farm was opened from
        FarmScreen.getInstance().leave();
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == park && GameCanvas.currentScreen == ParkScreen.getInstance()));
    }

    @Test
    public void aSeedIsPaidWithFarmMoneyWateredHarvestedAndItsProduceSold() throws Exception {
        Player me = plantOnOwnFarm();
        // 2000 - 200 for the seed = 1800.
        assertEquals(1800, me.coins[1]);
        // Taken before watering, to show below that growth went on.
        long grown = chosenPlot().secondsGrown;

        // the plot's menu, from the centre key "Chọn": water, then harvest once ripe
        FarmScreen.getInstance().centerCommand.action.execute();
        TestSession.choose("Nước");
        // chosenPlot() is null while the farm is being placed, so every wait guards against it.
        assertTrue(HostRunner.waitFor(() -> chosenPlot() != null && chosenPlot().waterLevel == 100));
        assertTrue(HostRunner.waitFor(() -> chosenPlot() != null && chosenPlot().isRipe()));
        assertTrue(chosenPlot().secondsGrown > grown);
        FarmScreen.getInstance().centerCommand.action.execute();
        TestSession.choose("Thu hoạch");
        // Harvesting asks first; its first answer confirms.
        GameCanvas.dialog.item.action.execute();
        // -1 is an empty plot, so the crop is gone.
        assertTrue(HostRunner.waitFor(() -> crop() == -1));

        // the barn, from the farm's menu, holds the produce; any of its cells sells all
        FarmScreen.getInstance().leftCommand.action.execute();
        // Cell 2 of the farm's menu opens the barn, which is tab 1 of the bag.
        runBagCell(2);
        Vector barn = BagPanel.getInstance().tabs[1];
        assertEquals(1, barn.size());
        String line = ((MenuItem) barn.elementAt(0)).text;
        assertTrue(line, line.startsWith(CROP + ": "));
        // The count follows the crop name and ": ", e.g. "Cải xanh: 10" gives 10.
        int count = Integer.parseInt(line.substring(CROP.length() + 2));
        runBagCell(0);
        assertEquals("Đã bán hết nông sản.", TestSession.message());
        // For example, 10 produce × 30 = 300, so the farm money goes to 2100.
        assertTrue(HostRunner.waitFor(() -> me.coins[1] == 1800 + count * 30));
    }

    @Test
    public void aSupplyUsedUpIsRefusedOnTheClient() throws Exception {
        plantOnOwnFarm();
        // three sprays, then none is left
        for (int i = 0; i < 4; i++) {
            FarmScreen.getInstance().centerCommand.action.execute();
            TestSession.choose("Thuốc sâu");
            assertTrue(HostRunner.waitFor(() -> !GameCanvas.dialog.showBusy));
        }
        assertEquals("Đã hết Thuốc sâu", TestSession.message());
    }

    @Test
    public void aVisitorSeesAnothersFarmAndGivesItASeedPaidInXu() throws Exception {
        RawClient owner = RawClient.login(TestSession.newName(), "matkhau", true);
        Player me = TestSession.loginNewPlayer();
        int money = me.getMoney();
        // The owner must be a friend for the village door to list it. The owner waits for the
        // invite (-22) and accepts it with -19.
        ParkPacketSender.getInstance().addFriend(owner.id);
        owner.waitFor(-22);
        owner.send(-19, me.id, true);
        assertTrue(HostRunner.waitFor(() -> (owner.name + " đã chấp nhận lời mời kết bạn.").equals(TestSession.message())));
        // The acceptance dialog would otherwise sit over the park when the gate is touched.
        GameCanvas.closeDialog();
        // the park's gate leads to the village, whose door to others' farms (flag 53) lists the
        // friends; "Chọn" there visits the chosen one's farm
        touch(25);
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == 25 && GameCanvas.scene.mapLoaded && !GameCanvas.dialog.visible));
        touch(53);
        // Exactly one entry, because the owner is the only friend.
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == FriendList.getInstance() && FriendList.entries.size() == 1));
        assertEquals(owner.id, ((Player) FriendList.entries.elementAt(FriendList.getInstance().selectedIndex)).id);
        FriendList.getInstance().centerCommand.action.execute();
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == FarmScreen.getInstance()));
        assertEquals(owner.id, FarmScreen.ownerId);
        FarmScreen.getInstance().leftCommand.action.execute();
        // Cell 1 of the farm's menu is the seed list, and its cell 0 is the first seed, CROP.
        runBagCell(1);
        runBagCell(0);
        // the dialog's first answer: pay in xu
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> ("Đã tặng " + CROP + ".").equals(TestSession.message())));
        // The gift is paid from the main money, 200 xu, not from the farm money.
        assertEquals(money - 200, me.getMoney());
        // the owner's farm has the seed on its first plot
        owner.send(90, owner.id);
        java.io.DataInputStream farm = owner.waitFor(90);
        farm.readInt();
        farm.readUTF();
        farm.readInt();
        farm.readByte();
        assertEquals(0, farm.readByte());
        owner.close();
        // its gate leads back to the village
        FarmScreen.getInstance().leave();
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == 25 && GameCanvas.currentScreen == ParkScreen.getInstance()));
    }

    /** The own farm money comes with the login, so a visitor's seed list shows it. */
    @Test
    public void aVisitorsSeedListShowsTheirOwnFarmMoneyBeforeTheirFarmIsOpened() throws Exception {
        // an earlier session of the account moved money to its farm account
        TestSession.start();
        String name = TestSession.newName();
        RawClient before = RawClient.login(name, "matkhau", true);
        // The farm money is read from the answer's third field, after the boolean and the first
        // int.
        before.send(-54, 300, (byte) 1);
        DataInputStream moved = before.waitFor(-54);
        moved.readBoolean();
        moved.readInt();
        int farmMoney = moved.readInt();
        // Closed before the game logs in with the same name.
        before.close();
        RawClient friend = RawClient.login(TestSession.newName(), "matkhau", true);
        TestSession.login(name, "matkhau", false);
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == ParkScreen.getInstance()));
        // as the friend list's "Chọn" by the village door does
        FarmScreen.openFor(friend.id);
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == FarmScreen.getInstance() && FarmScreen.ownerId == friend.id));
        // the farm's menu, "Tặng quà": the seed list, its first seed chosen
        FarmScreen.getInstance().leftCommand.action.execute();
        runBagCell(1);
        // The panel's text lines are read directly and must show the balance formatted as
        // GameCanvas.formatNumber formats it.
        assertTrue(((Vector) TestSession.field(BagPanel.getInstance(), "lines")).contains("TK Nông trại: " + GameCanvas.formatNumber(farmMoney)));
        friend.close();
    }

    /** The owner looking at their farm sees a visitor's seed on its plot at once. */
    @Test
    public void aSeedGivenByAVisitorShowsAtOnceOnTheOwnersOpenFarm() throws Exception {
        Player me = TestSession.loginNewPlayer();
        enterOwnFarm();
        RawClient visitor = RawClient.login(TestSession.newName(), "matkhau", true);
        // The seed is given while the owner's farm is already open, so the plot must update
        // without reopening the farm.
        visitor.send(97, me.id, (byte) 0, (byte) 1);
        visitor.waitFor(97);
        assertTrue(HostRunner.waitFor(() -> plots().stream().anyMatch(plot -> ((FarmPlot) plot).cropId == 0)));
        visitor.close();
    }

    /** The growth bar (minutes grown of the crop's hours) and the time left agree. */
    @Test
    public void aNewCropsBarIsNearlyEmptyAndFullOnceItCanBeHarvested() throws Exception {
        plantOnOwnFarm();
        // FarmPlot draws the bar as the minutes grown (minutesGrown) of the crop's, and the time
        // left as the crop's seconds but those grown (secondsGrown)
        int minutes = CropTable.getCrop(0).growHours * 60;
        // With growHours 1, minutes = 60: the bar stays under 6 minutes, and the time left exceeds
        // 3240 of 3600 seconds, so less than 360 seconds have grown.
        assertTrue(chosenPlot().minutesGrown < minutes / 10);
        assertTrue(minutes * 60 - chosenPlot().secondsGrown > minutes * 54);
        // At 3 seconds per farm hour this completes within the wait.
        assertTrue(HostRunner.waitFor(() -> chosenPlot() != null && chosenPlot().minutesGrown >= minutes));
        assertTrue(chosenPlot().isRipe() && chosenPlot().secondsGrown >= minutes * 60);
    }

    /** A hen eats the feed dropped at its pen and the server counts it fed. */
    @Test
    public void aHenThatEatsTheDroppedFeedIsFedOnTheServer() throws Exception {
        TestSession.loginNewPlayer();
        enterOwnFarm();
        Actor hen = null;
        for (int i = 0; i < MapScene.actors.size(); i++) {
            // Keeps the last SeekerActor found; with none, hen stays null and the next check
            // fails.
            hen = MapScene.actors.elementAt(i) instanceof SeekerActor ? (Actor) MapScene.actors.elementAt(i) : hen;
        }
        // An effectively final copy for the lambdas below.
        Actor fed = hen;
        // The hen starts active with its first icon shown; eating clears that icon.
        assertTrue(hen.active && hen.showIcons[0]);
        // While it rests between walks the hen is set by the feed: its walk there is long, and
        // blocked from some of its spawn points. The hen pen's marker (flag 47) drops the feed.
        HostRunner.Condition resting = () -> fed.state != 1 && fed.waitTicks > 20;
        // Two waits allow up to twenty seconds for a rest of more than 20 ticks.
        assertTrue(HostRunner.waitFor(resting) || HostRunner.waitFor(resting));
        touch(47);
        // The feed dropped by flag 47 is the first layer.
        ColorBlock grain = (ColorBlock) MapScene.layers.elementAt(0);
        // The start point is moved too, so the feed's tile becomes where the hen stands and rests.
        hen.posX = hen.startX = grain.posX;
        hen.posY = hen.startY = grain.posY;
        HostRunner.Condition ate = () -> !fed.showIcons[0];
        assertTrue(HostRunner.waitFor(ate) || HostRunner.waitFor(ate));
        // the stand-in's answer: fed, its bar a quarter on and its timer started again
        assertTrue(HostRunner.waitFor(() -> fed.progress == 25 && !fed.active && fed.timer < 60));
    }

    /** From the park, the home door's flag (24): the answers lead to map 24 and the farm screen. */
    private static void enterOwnFarm() throws Exception {
        touch(24);
        // Both the screen and the map must have changed, since they arrive as separate answers.
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == FarmScreen.getInstance() && MapScene.currentMap == FarmScreen.MAP));
        assertSame(FarmScreen.getInstance(), GameCanvas.currentScreen);
    }

    /** A new player on its own farm, the first seed sown on its first plot from the plot list. */
    private static Player plantOnOwnFarm() throws Exception {
        Player me = TestSession.loginNewPlayer();
        enterOwnFarm();
        // The plot list; "Ô 1: Đất trống" is the empty first plot.
        FarmScreen.getInstance().showAll();
        TestSession.choose("Ô 1: Đất trống");
        TestSession.choose("Gieo hạt");
        runBagCell(0);
        // Crop 0 is CROP, sown on the plot under the cursor.
        assertTrue(HostRunner.waitFor(() -> crop() == 0));
        return me;
    }

    private static Vector plots() {
        Vector plots = new Vector();
        for (int i = 0; i < MapScene.sprites.size(); i++) {
            if (MapScene.sprites.elementAt(i) instanceof FarmPlot) {
                plots.addElement(MapScene.sprites.elementAt(i));
            }
        }
        return plots;
    }

    /** The plot under the cursor, or null while there is none (the farm is being placed). */
    private static FarmPlot chosenPlot() {
        Vector plots = plots();
        for (int i = 0; i < plots.size(); i++) {
            FarmPlot plot = (FarmPlot) plots.elementAt(i);
            // A plot is matched to the cursor by its plot coordinates.
            if (plot.plotX == FarmScreen.cursor.x && plot.plotY == FarmScreen.cursor.y) {
                return plot;
            }
        }
        return null;
    }

    /** The crop of the plot under the cursor, -1 for none, -2 while no plot is chosen. */
    private static int crop() {
        FarmPlot plot = chosenPlot();
        return plot == null ? -2 : plot.cropId;
    }

    /** Taps a cell of the bag's tab: a first tap selects it, a tap on the selected cell runs it. */
    private static void runBagCell(int index) {
        assertNotNull(BagPanel.getInstance().tabs);
        // Skipped when the cell is already selected; otherwise this tap would run it and the next
        // would run it again.
        if (BagPanel.selectedIndex != index) {
            BagPanel.getInstance().selectRow(index);
        }
        BagPanel.getInstance().selectRow(index);
    }
}
