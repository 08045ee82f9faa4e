package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Sets the velocity of an entity; [target] holds blocks per tick.
 */
interface PacketOutVelocity : Packet {
    var entityId: Int
    var target: Vector3d
}
