package unnamed;

/**
 * The "Sẵn sàng" / "Không s.sàng" key of a player who is not the host. Acts on GameTable.current.
 */
final class ReadyAction implements Action {
    ReadyAction(GameTable table) {
    }

    public final void execute() {
        // Acts on the current table, not the one given to the constructor; it must be non-null
        // then.
        GameTable.current.tryReady();
    }
}
