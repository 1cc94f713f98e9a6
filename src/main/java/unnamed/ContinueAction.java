package unnamed;

/**
 * The "Tiếp tục" key of the card table: ends the current step of the turn. Acts on
 * GameTable.current.
 */
final class ContinueAction implements Action {
    /**
     * The table argument is ignored; execute uses whatever GameTable.current is at that time.
     */
    ContinueAction(GameTable table) {
    }

    public final void execute() {
        GameTable.current.onContinue();
    }
}
