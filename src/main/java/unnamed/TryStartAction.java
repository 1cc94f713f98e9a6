package unnamed;

/**
 * The host's "Bắt đầu" key. The table argument is not kept, because tryStart acts on
 * GameTable.current.
 */
final class TryStartAction implements Action {
    TryStartAction(GameTable table) {
    }

    /**
     * Acts on whatever table GameTable.current is when the key is pressed.
     */
    public final void execute() {
        GameTable.tryStart();
    }
}
