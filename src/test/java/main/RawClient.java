package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** A second player in the test JVM: the framed protocol with the key exchange, on a plain socket. */
public final class RawClient {
    /**
     * A test-side client: a plain socket speaking the game's framed protocol.
     */
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private byte[] key;
    private int readIndex;
    private int writeIndex;
    public int id;
    public String name;

    /** Connects to the stand-in of TestSession and exchanges the key. */
    public RawClient() throws IOException {
        socket = new Socket("127.0.0.1", TestSession.port());
        // Reads give up after 10 s without data, so a frame that never comes fails the test
        // instead of hanging it.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        // The key is still null here, so this request and its answer go out and come back
        // unencrypted.
        send(-27);
        DataInputStream k = waitFor(-27);
        // A length byte, then the table. Each byte is XORed with the one before it: [a, b, c]
        // becomes [a, a^b, a^b^c].
        byte[] table = new byte[k.readByte()];
        k.readFully(table);
        for (int i = 1; i < table.length; i++) {
            table[i] ^= table[i - 1];
        }
        key = table;
    }

    /** A new client logged in (register true: as a new account); fails on a refusal. */
    public static RawClient login(String name, String password, boolean register) throws IOException {
        RawClient client = new RawClient();
        // Frame 1 answers with a boolean. On true an id and a name follow; on false a reason
        // follows.
        client.send(1, name, password, register);
        DataInputStream reply = client.waitFor(1);
        if (!reply.readBoolean()) {
            throw new IOException("refused: " + reply.readUTF());
        }
        client.id = reply.readInt();
        client.name = reply.readUTF();
        return client;
    }

    /** Sends one frame; fields are written by class: Integer int, Short short, Byte byte, Boolean, String UTF. */
    public void send(int type, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        for (Object field : fields) {
            if (field instanceof Integer) {
                data.writeInt((Integer) field);
            } else if (field instanceof Short) {
                data.writeShort((Short) field);
            } else if (field instanceof Byte) {
                data.writeByte((Byte) field);
            } else if (field instanceof Boolean) {
                data.writeBoolean((Boolean) field);
            } else {
                // Every other class is taken as a String.
                data.writeUTF((String) field);
            }
        }
        byte[] payload = bytes.toByteArray();
        // The frame is a type byte, a big-endian 16-bit length and the payload. A 5-byte payload
        // gives 0x00 0x05.
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) type;
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        // The whole frame, header included, is XORed with the key. writeIndex carries over between
        // frames, and so must the other side's position.
        for (int i = 0; key != null && i < frame.length; i++) {
            frame[i] ^= key[writeIndex];
            writeIndex = (writeIndex + 1) % key.length;
        }
        out.write(frame);
        out.flush();
    }

    /** Reads frames, skipping others, until one of the type arrives (10 s at most); returns its payload. */
    public DataInputStream waitFor(int type) throws IOException {
        while (true) {
            // Frames that are skipped are decrypted too, so readIndex stays in step with the
            // server's stream.
            byte t = decrypt(in.readByte());
            // Masking with 255 makes both length bytes unsigned.
            int length = (decrypt(in.readByte()) & 255) << 8 | decrypt(in.readByte()) & 255;
            byte[] payload = new byte[length];
            in.readFully(payload);
            for (int i = 0; i < length; i++) {
                payload[i] = decrypt(payload[i]);
            }
            // Compared as bytes, so negative types such as -27 match.
            if (t == (byte) type) {
                return new DataInputStream(new ByteArrayInputStream(payload));
            }
        }
    }

    private byte decrypt(byte b) {
        if (key == null) {
            return b;
        }
        byte result = (byte) (b ^ key[readIndex]);
        readIndex = (readIndex + 1) % key.length;
        return result;
    }

    public void close() throws IOException {
        socket.close();
    }
}
