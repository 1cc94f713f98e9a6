package main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import standin.GameServer;
import unnamed.Bus;
import unnamed.Camera;
import unnamed.LoginScreen;
import unnamed.MapScene;
import unnamed.MenuItem;
import unnamed.ParkScreen;
import unnamed.PopupMenu;
import unnamed.Player;
import unnamed.SelectionPopup;

/**
 * The game in the headless host, logged in to the stand-in server running in this JVM. The JVM's
 * HTTP proxy points at the stand-in, so the login screen's own "update the city list" finds it.
 */
public final class TestSession {
    public static GameServer server;
    private static int port;
    private static int names;

    private TestSession() {
    }

    /** Starts the stand-in (again on the same port after stopServer) and the game. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            // The first start passes 0, the field's initial value; after stopServer the port read
            // back below is passed again, so the proxy settings stay right.
            server = new GameServer(port);
            port = server.getPort();
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        HostRunner.start();
    }

    public static int port() {
        return port;
    }

    public static void stopServer() throws Exception {
        server.stop();
        server = null;
    }

    public static String newName() {
        // This is string concatenation, not addition: at 1712345678 ms with names at 3 it gives
        // "tester456783". The counter keeps names apart within one JVM.
        return "tester" + System.currentTimeMillis() % 100000 + names++;
    }

    /** Registers a new name through the login screen and waits for the park (or at least the login reply). */
    public static Player loginNewPlayer() throws Exception {
        Player player = login(newName(), "matkhau", true);
        // The wait's result is not checked, so the player is returned even when the park never
        // shows, and is null after a refusal.
        HostRunner.waitFor(new HostRunner.Condition() {
            public boolean holds() {
                return GameCanvas.currentScreen instanceof ParkScreen;
            }
        });
        return player;
    }

    /** Logs a new player in and waits until the bus has brought it into the park (map 9) and gone. */
    public static Player enterPark() throws Exception {
        Player me = loginNewPlayer();
        assertTrue(HostRunner.waitFor(() -> MapScene.currentMap == 9 && GameCanvas.scene.mapLoaded && !Bus.running
                && !GameCanvas.dialog.visible && GameCanvas.currentScreen == ParkScreen.getInstance()));
        return me;
    }

    /** A tap on the screen over the map point x, y (the player walks there). */
    public static void tap(int x, int y) {
        // The screen point is the map point minus the camera offset, and a press and release at
        // the same point make the tap.
        GameCanvas.instance.pointerPressed(x - Camera.x, y - Camera.y);
        GameCanvas.instance.pointerReleased(x - Camera.x, y - Camera.y);
    }

    /**
     * On the login screen: updates the city list, chooses the stand-in's city, fills the fields and
     * runs the register or login command. Returns the local player once logged in, or null when the
     * answer was a message (see {@link #message()}).
     */
    public static Player login(String name, String password, boolean register) throws Exception {
        start();
        final LoginScreen screen = LoginScreen.getInstance();
        // A popup left from earlier would make message() non-null and end the wait below at once.
        GameCanvas.closeDialog();
        screen.enter();
        // A login shows as GameMidlet.player becoming a different object from this one.
        final Player before = GameMidlet.player;
        ((MenuItem) screen.menuRoot.elementAt(1)).action.execute();
        screen.selectedIndex = 0;
        screen.chooseCity();
        if (register) {
            screen.showRegisterPanel();
        }
        screen.usernameField.setText(name);
        screen.passwordField.setText(password);
        screen.centerCommand.action.execute();
        HostRunner.waitFor(new HostRunner.Condition() {
            public boolean holds() {
                return GameMidlet.player != before || message() != null;
            }
        });
        return GameMidlet.player != before ? GameMidlet.player : null;
    }

    /**
     * Chooses the row of the open popup menu labelled text, as the fire key on it does; fails when
     * no such row is shown.
     */
    public static void choose(String text) throws Exception {
        Field field = PopupMenu.class.getDeclaredField("items");
        field.setAccessible(true);
        Vector items = (Vector) field.get(GameCanvas.menus);
        // This is checked on every row, so with no popup open the loop ends and the call fails
        // like a missing row.
        for (int i = 0; GameCanvas.menus.active && i < items.size(); i++) {
            if (text.equals(((MenuItem) items.elementAt(i)).text)) {
                GameCanvas.menus.selectedIndex = i;
                Method choose = PopupMenu.class.getDeclaredMethod("choose");
                choose.setAccessible(true);
                choose.invoke(GameCanvas.menus);
                return;
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    /** The text of the message popup shown now (not a wait), or null. */
    public static String message() {
        SelectionPopup dialog = GameCanvas.dialog;
        // A busy popup is a wait, not an answer, so it gives null.
        if (dialog == null || !dialog.visible || dialog.showBusy) {
            return null;
        }
        try {
            Field title = SelectionPopup.class.getDeclaredField("title");
            title.setAccessible(true);
            return (String) title.get(dialog);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Enters the first tile of the flag on the map shown, as walking onto it does. */
    public static void touch(int flag) {
        int tile = -1;
        for (int i = 0; i < MapScene.tileFlags.length && tile == -1; i++) {
            tile = MapScene.tileFlags[i] == flag ? i : -1;
        }
        if (tile < 0) {
            throw new AssertionError("no flag " + flag + " on map " + MapScene.currentMap);
        }
        // The +12 aims inside the tile rather than at its corner. With, for example, 20 columns of
        // 24-pixel tiles, tile 45 gives (5*24+12, 2*24+12) = (132, 60).
        GameCanvas.scene.onTouch(tile % MapScene.mapColumns * MapScene.tileSize + 12, tile / MapScene.mapColumns * MapScene.tileSize + 12);
    }

    /** A private field of the game's object, read as the tests look at what a screen holds. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only the object's own class, not fields it inherits.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
