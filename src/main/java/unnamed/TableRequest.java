package unnamed;

/**
 * Builds and sends the room and table requests. Each request type is the type of the server
 * message that answers it.
 */
public final class TableRequest {
    private NetConnection connection = NetConnection.getInstance();
    private static TableRequest instance;
    /**
     * Each request builds a new packet here, and flush closes it after sending.
     */
    private Packet packet;

    public static TableRequest getInstance() {
        if (instance == null) {
            instance = new TableRequest();
        }
        return instance;
    }

    /**
     * Sends the current packet and closes it.
     */
    private void flush() {
        this.connection.send(this.packet);
        // The packet is closed only after send returns.
        this.packet.close();
    }

    /**
     * Asks for the room list of the current game; answered by message 6.
     */
    public final void requestRooms() {
        this.packet = new Packet((byte) 6);
        flush();
    }

    /**
     * Asks for the table list of a room; answered by message 7.
     */
    public final void joinRoom(byte roomId) {
        this.packet = new Packet((byte) 7);
        try {
            // The body is just the room id, as one byte.
            this.packet.getOutput().writeByte(roomId);
        } catch (Exception e) {
        }
        flush();
    }

    /**
     * Sits down at a table, with an empty password for an open table; answered by message 8 (and
     * 12 to the others at the table).
     */
    public final void joinTable(byte roomId, byte tableId, String password) {
        this.packet = new Packet((byte) 8);
        try {
            // The body is the room id, the table id, then writeUTF's two-byte length and text; an
            // empty password is just the two length bytes.
            this.packet.getOutput().writeByte(roomId);
            this.packet.getOutput().writeByte(tableId);
            this.packet.getOutput().writeUTF(password);
        } catch (Exception e) {
        }
        flush();
    }

    /**
     * Host only: sends a player away from the table; answered by message 11 to the table.
     */
    public final void kick(byte roomId, byte tableId, int playerId) {
        this.packet = new Packet((byte) 11);
        try {
            this.packet.getOutput().writeByte(roomId);
            this.packet.getOutput().writeByte(tableId);
            // The player id is written as four bytes, high byte first.
            this.packet.getOutput().writeInt(playerId);
        } catch (Exception e) {
        }
        flush();
    }

    /**
     * Host only: sets the table password; an empty one opens the table again. No answer.
     */
    public final void setPassword(byte roomId, byte tableId, String password) {
        // The body has the same layout as joinTable, under type 17.
        this.packet = new Packet((byte) 17);
        try {
            this.packet.getOutput().writeByte(roomId);
            this.packet.getOutput().writeByte(tableId);
            this.packet.getOutput().writeUTF(password);
        } catch (Exception e) {
        }
        flush();
    }

    /**
     * Host only: sets how many players the table takes. No answer.
     */
    public final void setPlayerCount(byte roomId, byte tableId, byte count) {
        this.packet = new Packet((byte) 18);
        try {
            this.packet.getOutput().writeByte(roomId);
            this.packet.getOutput().writeByte(tableId);
            this.packet.getOutput().writeByte(count);
        } catch (Exception e) {
        }
        flush();
    }
}
