// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

/** A packet: a reads it from the serializer, b writes it back. */
public interface Packet {
    void a(PacketDataSerializer s);

    void b(PacketDataSerializer s);
}
