/*
 * Builds and sends park, social, shop and fishing requests to the server. Each public method puts
 * a new Packet with its own type byte into the packet field and writes its fields in a fixed
 * order. It then calls send, which gives the packet to the connection and then closes it. The one
 * instance comes from getInstance, so every caller shares the same connection and the same packet
 * field.
 */
package unnamed;

import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;

public final class ParkPacketSender {
    /**
     * Fetched once when the sender is built; all sends use it.
     */
    private NetConnection connection = NetConnection.getInstance();
    /**
     * Replaced by each request before its fields are written.
     */
    private Packet packet;
    private static ParkPacketSender instance;

    /**
     * Creates the sender on the first call and returns that same object afterwards.
     */
    public static ParkPacketSender getInstance() {
        if (instance == null) {
            instance = new ParkPacketSender();
        }

        return instance;
    }

    private void send() {
        this.connection.send(this.packet);
        // Closing follows the hand-over, so the connection gets the packet before it is closed.
        this.packet.close();
    }

    public final void joinPark(int mapId, int areaId) {
        System.out.println("do joint park");
        GameCanvas.showWaiting();

        this.packet = new Packet((byte)50);

        try {
            // writeByte keeps only the low 8 bits: a map id of 300 goes out as 44.
            this.packet.getOutput().writeByte(mapId);
            this.packet.getOutput().writeByte(areaId);
            // The local player's current position follows as two shorts.
            this.packet.getOutput().writeShort(GameMidlet.player.posX);
            this.packet.getOutput().writeShort(GameMidlet.player.posY);
        } catch (IOException e) {
        }

        this.send();
    }

    public final void move(int x, int y, int direction) {
        this.packet = new Packet((byte) 54);

        try {
            // Coordinates go out as shorts, so only their low 16 bits are sent.
            this.packet.getOutput().writeShort(x);
            this.packet.getOutput().writeShort(y);
            this.packet.getOutput().writeByte(direction);
        } catch (Exception e) {
        }

        this.send();
    }

    public final void chat(String text) {
        this.packet = new Packet((byte) 55);
        try {
            this.packet.getOutput().writeUTF(text);
        } catch (IOException e) {
        }

        this.send();
    }

    public final void requestProfile(int playerId) {
        this.packet = new Packet((byte) -21);

        try {
            // The id is written as a full four-byte int, as in the other player requests.
            this.packet.getOutput().writeInt(playerId);
        } catch (Exception e) {
        }

        this.send();
    }

    public final void replyInvite(int playerId, boolean accept) {
        this.packet = new Packet((byte) -19);
        try {
            this.packet.getOutput().writeInt(playerId);
            // Written as one byte, true to accept.
            this.packet.getOutput().writeBoolean(accept);
        } catch (Exception e) {
        }

        this.send();
    }

    public final void buyGift(int playerId, int itemId, int currency) {
        this.packet = new Packet((byte) 58);

        try {
            this.packet.getOutput().writeInt(playerId);
            // Only the low 16 bits of the item id are sent.
            this.packet.getOutput().writeShort(itemId);
            // The currency is written as one byte.
            this.packet.getOutput().writeByte(currency);
        } catch (Exception e) {
        }

        this.send();
    }

    /**
     * Sends the same first two fields as buyGift, without the currency byte.
     */
    public final void giveItem(int playerId, int itemId) {
        this.packet = new Packet((byte) 59);

        try {
            this.packet.getOutput().writeInt(playerId);
            this.packet.getOutput().writeShort(itemId);
        } catch (Exception e) {
        }

        this.send();
    }

    public final void addFriend(int playerId) {
        this.packet = new Packet((byte) -22);

        try {
            this.packet.getOutput().writeInt(playerId);
        } catch (Exception e) {
        }

        this.send();
    }

    public final void requestZones(byte parkId) {
        this.packet = new Packet((byte) 60);
        try {
            this.packet.getOutput().writeByte(parkId);
        } catch (Exception e) {
        }
        this.send();
    }

    public final void buyFood(short foodId) {
        this.packet = new Packet((byte) -38);

        try {
            this.packet.getOutput().writeShort(foodId);
        } catch (Exception e) {
        }

        this.send();
    }

    public final void castRod() {
        System.out.println("do quan can");
        this.packet = new Packet((byte) 82);
        // No body: the type byte alone makes up the request.
        this.send();
    }

    public final void finishFishing(boolean caught) {
        System.out.println("do finish fishing");
        this.packet = new Packet((byte) 84);

        try {
            this.packet.getOutput().writeBoolean(caught);
        } catch (Exception e) {
            // Unlike most requests here, a failed write is printed, and the packet still goes out.
            e.printStackTrace();
        }

        this.send();
    }

    public final void fishingDone() {
        System.out.println("do cau ca xong");
        this.packet = new Packet((byte) 85);
        this.send();
    }

    public final void startFishing() {
        System.out.println("do start fishing");
        this.packet = new Packet((byte) 86);
        this.send();
    }

    public final void requestFishInfo(int playerId, int type) {
        System.out.println("do info fish");
        this.packet = new Packet((byte) 88);

        try {
            this.packet.getOutput().writeInt(playerId);
            // The type is sent as one byte after the four-byte player id.
            this.packet.getOutput().writeByte(type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.send();
    }
}
