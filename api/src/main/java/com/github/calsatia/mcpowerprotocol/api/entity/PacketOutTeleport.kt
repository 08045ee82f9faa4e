package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Teleports an entity to the [target] position.
 */
interface PacketOutTeleport : Packet {
    var entityId: Int
    var target: Vector3d
}
