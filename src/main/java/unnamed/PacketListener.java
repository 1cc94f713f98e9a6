/*
 * Callback for incoming packets; each implementation decodes the packet's type and body itself.
 */
package unnamed;

public interface PacketListener
{
		void handlePacket(Packet packet);
}
