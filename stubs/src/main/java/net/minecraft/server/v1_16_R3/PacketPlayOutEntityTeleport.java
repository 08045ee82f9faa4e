// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutEntityTeleport extends RawPacket {
}
