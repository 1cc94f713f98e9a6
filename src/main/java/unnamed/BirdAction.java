package unnamed;

import main.GameCanvas;

/**
 * "chim cút" of the settings list: a joke entry ("scram") that only closes the list.
 */
final class BirdAction implements Action {
    /**
     * The park screen passed in is not kept; this action needs nothing from it.
     */
    BirdAction(ParkScreen parkScreen) {
    }

    /**
     * This only closes the dialog and sends nothing.
     */
    public final void execute() {
        GameCanvas.closeDialog();
    }
}
