package unnamed;

/**
 * State shared by the bag screens.
 */
public final class GameData {
    /**
     * Cleared by the bag's back key when it closes the bag.
     */
    public boolean closing;
}
