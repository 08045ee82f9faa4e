/*
 * Maps the platform-neutral proxy calls onto Bukkit by casting each generic argument to its Bukkit
 * type and delegating to it. Packet sending goes to the given CorePacketService.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.CorePacketService
import com.github.calsatia.mcpowerprotocol.api.bukkit.toVector3d
import com.github.calsatia.mcpowerprotocol.api.entity.Packet
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.service.ProxyService
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import java.util.UUID

/**
 * The proxy platform on Bukkit: players are Bukkit players, locations Bukkit locations.
 */
class ProxyServiceImpl(private val packetService: CorePacketService) : ProxyService {
    /**
     * The only method here that tests the type; the casts in the others throw ClassCastException
     * on a wrong argument.
     */
    override fun <S> isPlayer(sender: S): Boolean = sender is Player

    /**
     * Going through CommandSender also gives a name for non-player senders such as the console.
     */
    override fun <P> getPlayerName(player: P): String = (player as CommandSender).name

    override fun <P> getPlayerUUID(player: P): UUID = (player as Player).uniqueId

    override fun <P> hasPermission(sender: P, permission: String): Boolean =
        (sender as CommandSender).hasPermission(permission)

    override fun <P> sendMessage(player: P, message: String) {
        (player as CommandSender).sendMessage(message)
    }

    /**
     * Returns the Bukkit Location, typed as Any.
     */
    override fun <P> getPlayerLocation(sender: P): Any = (sender as Player).location

    /**
     * Null when no online player has exactly that name; the cast to P is unchecked.
     */
    override fun <P> getOnlinePlayer(name: String): P? = Bukkit.getServer().getPlayerExact(name) as P?

    override fun <L> toVector3d(location: L): Vector3d = (location as Location).toVector3d()

    /**
     * Copies the world's player list into a set, with an unchecked cast to Set<P>.
     */
    override fun <W, P> getPlayersFromWorld(world: W): Set<P> = (world as World).players.toSet() as Set<P>

    override fun <P> sendPacket(player: P, packet: Packet) {
        packetService.sendPacket(player, packet)
    }
}
