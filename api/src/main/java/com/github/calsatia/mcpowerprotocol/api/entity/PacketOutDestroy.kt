package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Removes an entity from the client.
 */
interface PacketOutDestroy : Packet {
    var entityId: Int
}
