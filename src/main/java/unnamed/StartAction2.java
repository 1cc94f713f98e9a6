package unnamed;

/**
 * The host's "Bắt đầu" key. The table argument is not kept, because tryStart acts on
 * GameTable.current.
 */
final class StartAction2 implements Action {
    StartAction2(GameTable table) {
    }

    public final void execute() {
        GameTable.tryStart();
    }
}
