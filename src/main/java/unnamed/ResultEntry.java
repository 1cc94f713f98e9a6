package unnamed;

/**
 * One row of the end-of-round results (server message 37).
 */
public final class ResultEntry {
    public byte kind;
    public int playerId;
    /**
     * Drawn with its sign and "đ"; gold is drawn with its sign and "$".
     */
    public int delta;
    public int gold;
    /**
     * Filled only for a player seated at the table.
     */
    public String name;
    public int percent;
}
