package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Sets the passengers riding an entity.
 */
interface PacketOutMount : Packet {
    var entityId: Int
    var passengers: List<Int>
}
