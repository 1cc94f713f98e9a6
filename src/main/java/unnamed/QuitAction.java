/*
 * Sends request 6 with an empty string through the game client.
 */
package unnamed;

final class QuitAction implements ActionListener {
    QuitAction(TableMenu menu) {
    }

    public final void execute() {
        GameClient.getInstance().sendRequest((byte) 6, "");
    }
}
