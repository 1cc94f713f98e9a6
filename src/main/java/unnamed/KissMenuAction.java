package unnamed;

/**
 * "Hôn" in the social menu: asks the server to kiss the selected player.
 */
final class KissMenuAction implements Action {
    KissMenuAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        // Static call; the screen passed to the constructor is not used.
        ParkScreen.proposeKiss();
    }
}
