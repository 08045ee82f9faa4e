package com.github.calsatia.mcpowerprotocol.api.entity

import com.github.calsatia.mcpowerprotocol.api.enumeration.EntityType

/**
 * Spawns a living entity of [entityType] at the [target] position.
 */
interface PacketOutSpawn : Packet {
    var entityId: Int
    var entityType: EntityType
    var target: Vector3d
}
