package unnamed;

/**
 * One table of the table list (server message 7).
 */
public final class TableEntry {
    public byte tableId;
    /**
     * Players at the table now; seats gives the most it takes.
     */
    public byte playerCount;
    /**
     * The most players the table takes.
     */
    public byte seats;
    public boolean locked;
    public boolean playing;
    public int stake;
    public String stakeText;
}
