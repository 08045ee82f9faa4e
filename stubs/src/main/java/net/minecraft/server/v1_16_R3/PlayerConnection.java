// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

/** A player's connection. */
public class PlayerConnection {
    public NetworkManager networkManager;

    public PlayerConnection(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    /** Writes the packet to the player's channel. */
    public void sendPacket(Packet packet) {
        synchronized (networkManager.channel) {
            networkManager.channel.writeAndFlush(packet);
        }
    }
}
