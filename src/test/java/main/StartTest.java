package main;

import static org.junit.Assert.assertSame;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet the way MicroEmulator does and finds the login screen current. */
public class StartTest {
    @Test
    public void startShowsLoginScreen() throws Exception {
        Headless.main(new String[] {"main.GameMidlet"});
        Object screen = null;
        Object login = null;
        for (int i = 0; i < 100 && (screen == null || screen != login); i++) {
            Thread.sleep(100);
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet == null) {
                continue;
            }
            ClassLoader loader = midlet.getClass().getClassLoader();
            screen = loader.loadClass("main.GameCanvas").getField("currentScreen").get(null);
            login = loader.loadClass("unnamed.LoginScreen").getField("instance").get(null);
        }
        assertSame(login, screen);
    }
}
