package unnamed;

/**
 * "Sự kiện" of the park menu (also offered in the table menu): asks the server for its events
 * (request 31); the answer, 31 [UTF text], is shown as the city's news (MainPacketHandler.readCityInfo).
 */
final class EventAction implements Action {
    EventAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        // No waiting dialog is shown; the answer comes as its own message 31.
        GameClient.getInstance().sendRequest((byte) 31, null);
    }
}
