// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

/** Base of the packets: a plain carrier of the packet's wire bytes. */
public abstract class RawPacket implements Packet {
    private byte[] bytes = new byte[0];

    /** Reads all readable bytes of s. */
    @Override
    public void a(PacketDataSerializer s) {
        bytes = new byte[s.getByteBuf().readableBytes()];
        s.getByteBuf().readBytes(bytes);
    }

    @Override
    public void b(PacketDataSerializer s) {
        s.getByteBuf().writeBytes(bytes);
    }

    /** A copy of the wire bytes. */
    public byte[] getBytes() {
        return bytes.clone();
    }
}
