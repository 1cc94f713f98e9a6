package unnamed;

/**
 * "Đóng" of the zone picker: shows the screen behind it again.
 */
final class ZoneCloseAction implements Action {
    /**
     * The picker is kept to reach content, the screen it covers.
     */
    private ZoneSelectScreen screen;

    ZoneCloseAction(ZoneSelectScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.content.enter();
    }
}
