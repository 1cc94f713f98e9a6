/*
 * Runs on its own thread and reads frames until the connection drops: a type byte, a two-byte
 * big-endian length, then the body. Once encryption is on, each byte is decrypted in arrival
 * order. Type -27 delivers the key table and turns encryption on; every other frame goes to the
 * connection's listener. When reading fails while the connection is still flagged as connected,
 * the listener and socket are closed.
 */
package unnamed;

final class PacketReader implements Runnable {
   private NetConnection connection;

   PacketReader(NetConnection connection) {
      this.connection = connection;
   }

   public final void run() {
      try {
         while(this.connection.isConnected()) {
            byte type = this.connection.input.readByte();
            if (this.connection.encrypted) {
               type = NetConnection.decrypt(this.connection, type);
            }

            int length;
            if (this.connection.encrypted) {
               byte high = this.connection.input.readByte();
               byte low = this.connection.input.readByte();
               length = (NetConnection.decrypt(this.connection, high) & 255) << 8 | NetConnection.decrypt(this.connection, low) & 255;
            } else {
               length = this.connection.input.readUnsignedShort();
            }

            byte[] data = new byte[length];
            int read = 0;
            int offset = 0;

            // Loops over short reads until the body is full or read reports end of stream.
            while(read != -1 && offset < length) {
               if ((read = this.connection.input.read(data, offset, length - offset)) > 0) {
                  offset += read;
               }
            }

            this.connection.bytesReceived += offset + 5;
            if (this.connection.encrypted) {
               for(int i = 0; i < data.length; ++i) {
                  data[i] = NetConnection.decrypt(this.connection, data[i]);
               }
            }

            Packet packet = new Packet(type, data);

            try {
               if (packet.type == -27) {
                  // key exchange packet: store the key table and switch on decryption
                  byte keyLength = packet.getInput().readByte();
                  this.connection.keyTable = new byte[keyLength];

                  for(int i = 0; i < keyLength; ++i) {
                     this.connection.keyTable[i] = packet.getInput().readByte();
                  }

                  // Chains the key: each byte is XORed with the already updated previous one, so
                  // raw 3, 5, 6 become 3, 6, 0.
                  for(int i = 0; i < this.connection.keyTable.length - 1; ++i) {
                     this.connection.keyTable[i + 1] = (byte)(this.connection.keyTable[i + 1] ^ this.connection.keyTable[i]);
                  }

                  // Takes effect from the next frame's type byte onward.
                  this.connection.encrypted = true;
               } else {
                  this.connection.listener.onPacket(packet);
               }
            } catch (Exception e) {
               // A failing handler is printed and the loop goes on to the next frame.
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
      }

      if (this.connection.connected) {
         if (this.connection.listener != null) {
            this.connection.listener.close();
         }

         if (NetConnection.getSocket(this.connection) != null) {
            NetConnection.closeSocket(this.connection);
         }
      }

   }
}
