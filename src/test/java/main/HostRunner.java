package main;

import org.microemu.app.Headless;

import unnamed.NetConnection;

/**
 * Starts the game once per test JVM in MicroEmulator's headless host, as the host starts a
 * MIDlet, on the system class loader so that the tests see the game's own classes.
 */
public final class HostRunner {
    /**
     * Per JVM, since the host and the game's statics outlive each test.
     */
    private static boolean started;

    private HostRunner() {
    }

    public static synchronized void start() throws InterruptedException {
        if (!started) {
            // Set before the host starts, so a later call does not start a second one.
            started = true;
            Headless.main(new String[] {"--usesystemclassloader", "main.GameMidlet"});
        }
        // Every call, not only the first, waits until the game shows a screen.
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas.currentScreen != null;
            }
        });
    }

    /**
     * Waits up to ten seconds for the condition to hold between two messages, none being handled
     * or read meanwhile: the handler that made it true may not have ended yet (a screen's enter()
     * or a closeDialog() still to come). Returns whether it came true.
     */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        // 200 × 50 ms = ten seconds, then one last check.
        for (int i = 0; i < 200; i++) {
            if (holdsBetweenMessages(condition)) {
                return true;
            }
            Thread.sleep(50);
        }
        return holdsBetweenMessages(condition);
    }

    private static boolean holdsBetweenMessages(Condition condition) {
        NetConnection connection = NetConnection.getInstance();
        // Read before the checks. An unchanged count afterwards means no message arrived while the
        // condition was evaluated.
        int received = connection.bytesReceived;
        // Handling is checked both before and after the condition, so a handler that starts during
        // the check is caught.
        return !handling(connection.readerThread) && condition.holds() && !handling(connection.readerThread)
                && received == connection.bytesReceived;
    }

    /** Whether the game's network thread is inside the handling of a message. */
    private static boolean handling(Thread reader) {
        // Without a reader thread, nothing is being handled.
        StackTraceElement[] frames = reader != null ? reader.getStackTrace() : new StackTraceElement[0];
        for (StackTraceElement frame : frames) {
            // Any onPacket frame on the stack counts, however deep.
            if ("onPacket".equals(frame.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    public interface Condition {
        boolean holds();
    }
}
