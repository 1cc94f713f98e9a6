package unnamed;

import main.GameMidlet;

/**
 * Brings the game into the park: prepare() is run when a park map is joined from another screen,
 * show() shows the park again from a screen opened over it.
 */
public final class ParkLoader {
    /** GameMidlet.state while the park is shown; moves and actions are sent only in it. */
    public static final int parkState = 9;
    /**
     * The loader keeps no state; only show() needs an instance.
     */
    private static ParkLoader instance;

    public static ParkLoader getInstance() {
        if (instance == null) {
            instance = new ParkLoader();
        }
        return instance;
    }

    /**
     * Enters park state, so that the own moves (54) and actions (57) are sent.
     */
    public static void prepare() {
        GameMidlet.state = parkState;
    }

    /**
     * Shows the park screen again, in park state.
     */
    public final void show() {
        // The state is set before the screen is entered, so moves made while it opens are already
        // sent.
        prepare();
        ParkScreen.getInstance().enter();
    }
}
