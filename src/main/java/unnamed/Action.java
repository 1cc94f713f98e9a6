package unnamed;

/** One command a menu item, soft key or dialog button runs. */
public interface Action {
    /**
     * Takes no arguments, so whatever a command needs is held by the object that implements it.
     */
    void execute();
}
