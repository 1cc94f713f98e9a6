package unnamed;

public final class RoomEntry {
    public byte roomNo;
    public byte status;
    public byte group;

    public RoomEntry() {
    }

    /**
     * Only group is kept; roomNo is always -1, which RoomListScreen paints as a group header row.
     */
    public RoomEntry(final byte room, final byte status, final byte max, final byte group) {
        this.roomNo = -1;
        this.status = 0;
        this.group = group;
    }
}
