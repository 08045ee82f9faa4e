/*
 * Mutable holder for an outgoing spawn packet: entity id, entity type and spawn position.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutSpawn
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.enumeration.EntityType
import com.github.calsatia.mcpowerprotocol.api.vector

class PacketOutSpawnImpl : PacketOutSpawn {
    /**
     * The id starts at -1 and the type at SLIME until a caller sets them.
     */
    override var entityId: Int = -1
    override var entityType: EntityType = EntityType.SLIME
    /**
     * The vector builder block is empty, so no component is set here.
     */
    override var target: Vector3d = vector {

    }
}
