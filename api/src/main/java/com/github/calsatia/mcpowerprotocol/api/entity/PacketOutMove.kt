package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Moves an entity to the [target] position, relative to where it was last sent.
 */
interface PacketOutMove : Packet {
    var entityId: Int
    var target: Vector3d
    var isOnGround: Boolean
}
