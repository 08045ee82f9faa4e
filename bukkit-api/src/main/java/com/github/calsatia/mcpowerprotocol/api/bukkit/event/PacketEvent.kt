package com.github.calsatia.mcpowerprotocol.api.bukkit.event

import com.github.calsatia.mcpowerprotocol.api.entity.PacketIn
import org.bukkit.entity.Player

/**
 * Event representation of an in Packet by Minecraft when it's
 * being catched on any player.
 *
 * Note: You have to manually cancel or uncanel the packet via setCancelled.
 * Filtering can be done on player or packet basis.
 *
 */
open class PacketEvent<TPacket : PacketIn>(
    /** Player related to the packet. **/
    val player: Player,
    /** Packet. **/
    val packet: TPacket
) : PowerProtocolEvent()
