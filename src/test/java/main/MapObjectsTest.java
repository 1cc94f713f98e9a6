package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static main.TestSession.enterPark;
import static main.TestSession.field;
import static main.TestSession.tap;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import billing.SmsBilling;
import unnamed.ItemRegistry;
import unnamed.ItemSprite;
import unnamed.MapScene;
import unnamed.MenuItem;
import unnamed.Player;
import unnamed.Point;
import unnamed.LinkSign;

/**
 * The objects the server places on the maps, and its link signs. The web sign ends the
 * game, so the tests run by name and its test sorts last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapObjectsTest {
    @Test
    public void placedObjectsStandWhereTheServerPutThemAndBlockTheirTiles() throws Exception {
        Player me = enterPark();
        // The server places three objects in the park.
        assertEquals(3, placedHere());
        ItemSprite first = (ItemSprite) ItemRegistry.placedSprites.elementAt(0);
        // Object positions are in tiles; y is taken at the middle of the tile's height.
        int x = first.posX * MapScene.tileSize;
        int y = first.posY * MapScene.tileSize + MapScene.tileSize / 2;
        // from two tiles left of it, a walk through it stops at its edge
        tap(x - 2 * MapScene.tileSize + 12, y);
        assertTrue(HostRunner.waitFor(() -> me.posX == x - 2 * MapScene.tileSize + 12 && me.posY == y));
        tap(x + 3 * MapScene.tileSize + 12, y);
        // Once the player is near the object, half a second more shows it stays left of it.
        assertTrue(HostRunner.waitFor(() -> me.posX >= x - 4));
        Thread.sleep(500);
        assertTrue(me.posX < x);

        // the game rooms' hall has its own
        TestSession.touch(10);
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == 10 && GameCanvas.scene.mapLoaded));
        // The hall has two placed objects.
        assertEquals(2, placedHere());
    }

    @Test
    public void signsAskTheirMessageAndOkSendsTheSmsOrOpensTheWebPage() throws Exception {
        enterPark();
        LinkSign sms = sign(false);
        LinkSign web = sign(true);
        step(sms);
        assertEquals(sms.message, TestSession.message());
        // Makes the SMS report as sent. It is reset afterwards so later sends are unaffected.
        SmsBilling.setSent(true);
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> "Nhắn tin".equals(TestSession.message())));
        SmsBilling.setSent(false);
        GameCanvas.closeDialog();

        step(web);
        assertEquals(web.message, TestSession.message());
        Vector options = (Vector) field(GameCanvas.dialog, "items");
        // The second answer is "Đóng"; it only closes the dialog.
        assertEquals("Đóng", ((MenuItem) options.elementAt(1)).text);
        ((MenuItem) options.elementAt(1)).action.execute();
        assertFalse(GameCanvas.dialog.visible);

        step(web);
        final String[] shown = new String[1];
        // MicroEmulator reports the opened web address through its Message listeners.
        Message.addListener((level, title, text, error) -> shown[0] = text);
        GameCanvas.dialog.item.action.execute();
        assertTrue(HostRunner.waitFor(() -> shown[0] != null));
        assertTrue(shown[0], shown[0].endsWith(web.url));
    }

    /** How many objects the map shown has where the server placed them, their tiles blocked. */
    private static int placedHere() {
        int count = 0;
        for (int i = 0; i < ItemRegistry.placedSprites.size(); i++) {
            ItemSprite placed = (ItemSprite) ItemRegistry.placedSprites.elementAt(i);
            // mapId counts from 1, currentMap from 0.
            if (placed.mapId != MapScene.currentMap + 1) {
                continue;
            }
            // The placed object's position is in tiles; the sprites' positions are in pixels.
            int x = placed.posX * MapScene.tileSize;
            int y = placed.posY * MapScene.tileSize;
            for (int j = 0; j < MapScene.sprites.size(); j++) {
                Object sprite = MapScene.sprites.elementAt(j);
                if (sprite instanceof ItemSprite && ((ItemSprite) sprite).posX == x && ((ItemSprite) sprite).posY == y
                        && MapScene.isBlockedAt(x + 12, y + 12)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The park's sign with a web address, or the one with an SMS. */
    private static LinkSign sign(boolean web) {
        for (int i = 0; i < ItemRegistry.groups.size(); i++) {
            LinkSign sign = (LinkSign) ItemRegistry.groups.elementAt(i);
            // A sign with an empty url is the SMS sign.
            if (web == (sign.url.length() > 0)) {
                return sign;
            }
        }
        throw new AssertionError("no sign");
    }

    /** Enters the sign's tile, as walking onto it does. */
    private static void step(LinkSign sign) {
        Point at = (Point) sign.positions.elementAt(0);
        GameCanvas.scene.onTouch(at.x * MapScene.tileSize + 12, at.y * MapScene.tileSize + 12);
    }

}
