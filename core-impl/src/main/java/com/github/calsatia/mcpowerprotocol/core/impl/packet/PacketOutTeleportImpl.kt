/*
 * Mutable holder for an outgoing teleport packet with an entity id, starting at -1, and a target
 * position.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutTeleport
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.vector

class PacketOutTeleportImpl : PacketOutTeleport {
    override var entityId: Int = -1
    /**
     * The vector builder block is empty, so no component is set here.
     */
    override var target: Vector3d = vector {

    }
}
