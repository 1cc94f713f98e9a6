package main;

import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in MicroEmulator's headless host, as the host starts a
 * MIDlet, on the system class loader so that the tests see the game's own classes.
 */
public final class HostRunner {
    private static boolean started;

    private HostRunner() {
    }

    public static synchronized void start() throws InterruptedException {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--usesystemclassloader", "main.GameMidlet"});
        }
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas.currentScreen != null;
            }
        });
    }

    /** Waits up to ten seconds for the condition; returns whether it came true. */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.holds();
    }

    public interface Condition {
        boolean holds();
    }
}
