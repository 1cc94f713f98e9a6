package unnamed;

/**
 * "Chọn" of the zone picker: asks to join the chosen zone of the current park map.
 */
final class ZoneSelectAction implements Action {
    private ZoneSelectScreen screen;

    ZoneSelectAction(ZoneSelectScreen screen) {
        this.screen = screen;
    }

    /**
     * The screen behind the picker is shown again first; the server answers with 50, which
     * rebuilds the map with the players of that zone.
     */
    public final void execute() {
        screen.content.enter();
        // The park is rejoined before the zone request goes out, so that the answer 50 finds it
        // ready.
        ParkScreen.getInstance().rejoinPark();
        // The zone sent is the picker's selection when the key is pressed.
        ParkPacketSender.getInstance().joinPark(ParkScreen.parkId, screen.selectedIndex);
    }
}
