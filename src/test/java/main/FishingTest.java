package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static main.TestSession.touch;
import static main.TestSession.field;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

import unnamed.BagPanel;
import unnamed.FishingGame;
import unnamed.ItemRegistry;
import unnamed.MapScene;
import unnamed.ParkPacketSender;
import unnamed.CatalogPacketSender;
import unnamed.ParkScreen;
import unnamed.Player;

/** Fishing at the lake's water with a rod, and the other anglers seen. */
public class FishingTest {
    /** The lake's map and the stand-in's rod (a part of slot 70 sold in the clothes shop). */
    private static final int LAKE = 13;
    /**
     * The rod item; once bought, slot 70 holds it.
     */
    private static final short ROD = 37;
    /** Key codes of the directions 0..3 of the arrows: 8 down, 4 left, 6 right, 2 up. */
    private static final int[] KEYS = { 56, 52, 54, 50 };

    @Test
    public void withoutARodTheWaterRefusesAndItsOkGoesBackToThePark() throws Exception {
        TestSession.loginNewPlayer();
        goToTheLake();
        // Flag 54 is the lake's water.
        touch(54);
        assertTrue(HostRunner.waitFor(() -> "Bạn cần đeo cần câu mới câu cá được.".equals(TestSession.message())));
        // The refusal's OK returns to the park screen.
        GameCanvas.dialog.item.action.execute();
        assertSame(ParkScreen.getInstance(), GameCanvas.currentScreen);
    }

    @Test
    public void aFishReeledInByTheRightKeysIsShownToTheZoneAndCounted() throws Exception {
        Player me = loginWithRod();
        goToTheLake();
        RawClient other = RawClient.login(TestSession.newName(), "matkhau", true);
        // The raw client joins my zone of the lake so it hears the zone's fish messages, 84 and
        // 85.
        other.send(50, (byte) LAKE, (byte) ParkScreen.parkSlot, (short) 40, (short) 150);
        FishingGame fishing = startFishing();
        int fish = castAndReel(fishing, true, other, me.id);
        assertTrue(fish > 0);
        // "Xong" sends 85, which the zone receives with my id.
        fishing.rightCommand.action.execute();
        assertEquals(me.id, other.waitFor(85).readInt());
        String catchText = me.name + " đã câu được một " + ItemRegistry.getEffect(fish).name;
        assertTrue(HostRunner.waitFor(() -> parkMessages().contains(catchText)));

        // the fishing board's own record: one fish (the bag made here: the answer opens it on the
        // network thread)
        BagPanel bag = BagPanel.getInstance();
        touch(66);
        TestSession.choose("Thông tin bản thân");
        // The pages are filled by the answer on the network thread, so the wait is for them and
        // not only for the screen.
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == bag && field(bag, "pages") != null));
        Object page = ((Vector) field(bag, "pages")).elementAt(0);
        // One fish, the one just caught.
        assertEquals(1, field(page, "fishCount"));

        // "Đóng" leaves the water for the park
        bag.rightCommand.action.execute();
        // Closing the bag returns to the fishing screen, not the park.
        assertSame(fishing, GameCanvas.currentScreen);
        fishing.rightCommand.action.execute();
        assertSame(ParkScreen.getInstance(), GameCanvas.currentScreen);
        other.close();
    }

    @Test
    public void wrongKeysLoseTheFishAndNothingIsCaught() throws Exception {
        Player me = loginWithRod();
        goToTheLake();
        RawClient other = RawClient.login(TestSession.newName(), "matkhau", true);
        other.send(50, (byte) LAKE, (byte) ParkScreen.parkSlot, (short) 40, (short) 150);
        FishingGame fishing = startFishing();
        // -1 means the fish was missed.
        assertEquals(-1, castAndReel(fishing, false, other, me.id));
        fishing.rightCommand.action.execute();
        assertEquals(me.id, other.waitFor(85).readInt());
        // the cast key comes back once this client, too, has its answer
        assertTrue(HostRunner.waitFor(() -> fishing.centerCommand != null && "Quăng câu".equals(fishing.centerCommand.text)));
        assertSame(fishing, GameCanvas.currentScreen);
        // A missed fish sends no catch text to the park messages.
        assertFalse(parkMessages().toString().contains(" đã câu được một "));
        other.close();
    }

    @Test
    public void aNewcomerSeesTheLineOfOneFishingAlreadyAndItsCatch() throws Exception {
        TestSession.start();
        RawClient angler = RawClient.login(TestSession.newName(), "matkhau", true);
        // The angler does by raw messages what loginWithRod and startFishing do: the rod (-24),
        // zone 0 of the lake (50), the water (86, answered true) and the cast (82).
        angler.send(-24, ROD, (byte) 1);
        angler.waitFor(-24);
        angler.send(50, (byte) LAKE, (byte) 0, (short) 40, (short) 150);
        angler.send(86);
        assertTrue(angler.waitFor(86).readBoolean());
        angler.send(82);
        angler.waitFor(82);
        angler.send(57, (byte) 13);

        TestSession.loginNewPlayer();
        // Zone 0, the angler's zone, joined only after its line was cast.
        goToTheLake(0);
        assertTrue(HostRunner.waitFor(() -> FishingGame.findHook(angler.id) != null));
        // The angler's bite (83), its result (84: id, then fish) and its end (85).
        angler.waitFor(83);
        angler.send(84, true);
        DataInputStream result = angler.waitFor(84);
        assertEquals(angler.id, result.readInt());
        short fish = result.readShort();
        angler.send(85);
        String catchText = angler.name + " đã câu được một " + ItemRegistry.getEffect(fish).name;
        assertTrue(HostRunner.waitFor(() -> parkMessages().contains(catchText)));
        // The hook is removed once 85 ends the round.
        assertTrue(HostRunner.waitFor(() -> FishingGame.findHook(angler.id) == null));
        angler.close();
    }

    /** A new player who has bought the rod (the shop's buy, in xu) and wears it. */
    private static Player loginWithRod() throws Exception {
        Player me = TestSession.loginNewPlayer();
        CatalogPacketSender.getInstance().buyItem(ROD, 1);
        assertTrue(HostRunner.waitFor(() -> ItemRegistry.findItem(me.slots, 70) != null));
        return me;
    }

    private static void goToTheLake() throws Exception {
        goToTheLake(-1);
    }

    private static void goToTheLake(int zone) throws Exception {
        ParkScreen.getInstance().rejoinPark();
        ParkPacketSender.getInstance().joinPark(LAKE, zone);
        // The busy dialog must be gone before the water is touched.
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == LAKE && GameCanvas.scene.mapLoaded && !GameCanvas.dialog.showBusy));
    }


    private static FishingGame startFishing() throws Exception {
        touch(54);
        FishingGame fishing = FishingGame.getInstance();
        assertTrue(HostRunner.waitFor(() -> GameCanvas.currentScreen == fishing && !GameCanvas.dialog.visible));
        return fishing;
    }

    /**
     * Casts, waits for the bite and presses the arrows shown (or always a wrong one) until the
     * round ends with "Xong"; returns the fish the zone is told of (-1: missed).
     */
    private static int castAndReel(FishingGame fishing, boolean right, RawClient other, int id) throws Exception {
        fishing.centerCommand.action.execute();
        // The cast shows my hook at once.
        assertTrue(HostRunner.waitFor(() -> FishingGame.findHook(id) != null));
        // the bite takes the close key away until the round is over
        assertTrue(HostRunner.waitFor(() -> fishing.rightCommand == null));
        // sequence holds the directions 0..3 to press, and sequencePos is the one currently due.
        byte[] sequence = (byte[]) field(fishing, "sequence");
        // At most 300 presses 50 ms apart, 15 seconds, stopping once the close key returns.
        for (int i = 0; i < 300 && fishing.rightCommand == null; i++) {
            int direction = sequence[(Integer) field(fishing, "sequencePos")];
            // A wrong key is the next direction, e.g. 3 gives 0.
            fishing.onKeyPressed(KEYS[right ? direction : (direction + 1) % 4]);
            Thread.sleep(50);
        }
        assertTrue(HostRunner.waitFor(() -> fishing.rightCommand != null && "Xong".equals(fishing.rightCommand.text)));
        DataInputStream result;
        // Results for other anglers in the zone are skipped. The id is read first, then the fish.
        do {
            result = other.waitFor(84);
        } while (result.readInt() != id);
        return result.readShort();
    }

    private static Vector parkMessages() {
        return (Vector) field(ParkScreen.getInstance(), "messages");
    }
}
