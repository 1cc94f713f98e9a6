package unnamed;

import main.GameCanvas;

/**
 * "Sự kiện" of the park menu (also offered in the table menu). No message of the protocol carries
 * an event list yet, so this only tells the player that there is none running.
 */
final class EventAction implements Action {
    EventAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        GameCanvas.showMessage("Hi\u1ec7n ch\u01b0a c\u00f3 s\u1ef1 ki\u1ec7n n\u00e0o.");
    }
}
