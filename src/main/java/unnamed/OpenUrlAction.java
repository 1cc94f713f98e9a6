/*
 * Asks the platform to open the prepared address and then exits the game; if the platform cannot
 * handle the request, the trace is printed and the game keeps running.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import main.GameMidlet;

final class OpenUrlAction implements ActionListener {
    private final String url;

    OpenUrlAction(TopUpMenu menu, String url) {
        this.url = url;
    }

    public final void execute() {
        try {
            GameMidlet.midlet.platformRequest(this.url);
            // Reached only when platformRequest returns without throwing.
            GameMidlet.exit();
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
