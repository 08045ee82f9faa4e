package com.github.calsatia.mcpowerprotocol.core.bukkit.contract

import com.github.calsatia.mcpowerprotocol.api.entity.Packet
import com.github.calsatia.mcpowerprotocol.api.entity.PacketIn
import org.bukkit.entity.Player

/**
 * Sends packets to players and decodes the packets they send.
 */
interface PacketSendService {
    /**
     * Sends the [packet] to the [player].
     */
    fun sendPacket(player: Player, packet: Packet)

    /**
     * Decodes the server's [nmsPacket] as an instance of [clazz].
     */
    fun receivePacket(nmsPacket: Any, clazz: Class<out PacketIn>): PacketIn
}
