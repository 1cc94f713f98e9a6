package unnamed;

/**
 * "Đánh" in the social menu: asks the server to start a fight with the selected player.
 */
final class FightMenuAction implements Action {
    /**
     * The screen argument is not kept; proposeFight is called statically on ParkScreen.
     */
    FightMenuAction(ParkScreen parkScreen) {
    }

    public final void execute() {
        ParkScreen.proposeFight();
    }
}
