/*
 * Builds and sends outgoing packets for card-table moves. Each sender creates a packet with its
 * type code, writes the room and table bytes first and then its payload, and hands it to send,
 * which passes it to the shared NetConnection and then closes it. Write errors are swallowed, so a
 * packet cut short by a failed write is still sent. One lazily created instance is shared, and the
 * outgoing field is replaced on each call.
 */
package unnamed;

public final class PhomPacketSender {
    private NetConnection network = NetConnection.getInstance();
    private Packet outgoing;
    private static PhomPacketSender instance;

    public static PhomPacketSender getInstance() {
        if (instance == null) {
            instance = new PhomPacketSender();
        }
        return instance;
    }

    /**
     * Each public sender sets outgoing before calling this.
     */
    private void send() {
        this.network.send(this.outgoing);
        this.outgoing.close();
    }

    /**
     * Type 21 carries one card byte after the header.
     */
    public final void discard(byte roomId, byte tableId, byte card) {
        this.outgoing = new Packet((byte) 21);
        try {
            this.outgoing.getOutput().writeByte(roomId);
            this.outgoing.getOutput().writeByte(tableId);
            this.outgoing.getOutput().writeByte(card);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Type 63 carries only the room and table bytes.
     */
    public final void draw(byte roomId, byte tableId) {
        this.outgoing = new Packet((byte) 63);
        try {
            this.outgoing.getOutput().writeByte(roomId);
            this.outgoing.getOutput().writeByte(tableId);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Writes room, table, every card as one byte, then the card taken.
     */
    public final void take(byte roomId, byte tableId, int[] cards, byte takenCard) {
        this.outgoing = new Packet((byte) 64);
        try {
            this.outgoing.getOutput().writeByte(roomId);
            this.outgoing.getOutput().writeByte(tableId);
            // No count is written, so the number of cards is known only from the packet's length;
            // writeByte keeps the low 8 bits of each int.
            for (int i = 0; i < cards.length; i++) {
                this.outgoing.getOutput().writeByte(cards[i]);
            }
            this.outgoing.getOutput().writeByte(takenCard);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Walks the first 10 cards and writes values grouped by nonzero type, with -1 between groups.
     * Types 1,1,0,2,2,2,0... write v0,v1,-1,v3,v4,v5,-1, and adjacent cards of different types
     * also get a -1 between them. A group that runs to index 9 gets no closing -1. An array
     * shorter than 10 throws, and the bytes written so far are still sent.
     */
    public final void layDown(int roomId, int tableId, Card[] cards) {
        this.outgoing = new Packet((byte) 65);
        try {
            this.outgoing.getOutput().writeByte(roomId);
            this.outgoing.getOutput().writeByte(tableId);
            byte lastType = -1;
            for (int i = 0; i < 10; i++) {
                if (cards[i].type != 0) {
                    if ((cards[i].type != lastType) && (lastType != -1)) {
                        System.out.println(i + ": " + -1);
                        this.outgoing.getOutput().writeByte(-1);
                    }
                    lastType = cards[i].type;
                    // Each written byte is also printed to the console with its index.
                    System.out.println(i + ": " + cards[i].value);
                    this.outgoing.getOutput().writeByte(cards[i].value);
                } else if (lastType != -1) {
                    System.out.println(i + ": " + -1);
                    this.outgoing.getOutput().writeByte(-1);
                    lastType = -1;
                }
            }
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Type 67 writes every card that is not -1, in order, skipping -1 slots instead of stopping at
     * them.
     */
    public final void endAdding(byte roomId, byte tableId, int[] cards) {
        this.outgoing = new Packet((byte) 67);
        try {
            this.outgoing.getOutput().writeByte(roomId);
            this.outgoing.getOutput().writeByte(tableId);
            for (int i = 0; i < cards.length; i++) {
                if (cards[i] != -1) {
                    this.outgoing.getOutput().writeByte(cards[i]);
                }
            }
        } catch (Exception e) {
        }
        send();
    }

    /**
     * The seat comes before the cards, unlike the other senders.
     */
    public final void addToSets(byte roomId, byte tableId, int[] cards, int seat) {
        // Type 68; an array shorter than five with no -1 throws at its end, and the cards written
        // so far are still sent.
        this.outgoing = new Packet((byte) 68);
        try {
            this.outgoing.getOutput().writeByte(roomId);
            this.outgoing.getOutput().writeByte(tableId);
            this.outgoing.getOutput().writeByte(seat);
            // Writes at most five cards and stops at the first -1, so the cards must be packed
            // to the front.
            for (int i = 0; i < 5; i++) {
                if (cards[i] != -1) {
                    this.outgoing.getOutput().writeByte(cards[i]);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
        }
        send();
    }
}
