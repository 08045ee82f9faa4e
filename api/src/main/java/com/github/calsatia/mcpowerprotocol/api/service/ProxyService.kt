package com.github.calsatia.mcpowerprotocol.api.service

import com.github.calsatia.mcpowerprotocol.api.entity.Packet
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import java.util.UUID

/**
 * Service to deal with the proxy platform.
 */
interface ProxyService {
    /**
     * Is the given object a player.
     */
    fun <S> isPlayer(sender: S): Boolean

    /**
     * Gets the name of the player.
     */
    fun <P> getPlayerName(player: P): String

    /**
     * Gets the unique id of the player.
     */
    fun <P> getPlayerUUID(player: P): UUID

    /**
     * Checks if the player has the given permission.
     */
    fun <P> hasPermission(sender: P, permission: String): Boolean

    /**
     * Sends a message to the player.
     */
    fun <P> sendMessage(player: P, message: String)

    /**
     * Gets the location of the player.
     */
    fun <P> getPlayerLocation(sender: P): Any

    /**
     * Gets the online player by the given [name].
     * Returns null if it cannot be found.
     */
    fun <P> getOnlinePlayer(name: String): P?

    /**
     * Converts the native location to a vector3d object.
     */
    fun <L> toVector3d(location: L): Vector3d

    /**
     * Gets all players from the given [world].
     */
    fun <W, P> getPlayersFromWorld(world: W): Set<P>

    /**
     * Sends the given packet to the given player.
     */
    fun <P> sendPacket(player: P, packet: Packet)
}
