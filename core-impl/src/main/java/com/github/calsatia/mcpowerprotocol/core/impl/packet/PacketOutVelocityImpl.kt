/*
 * Mutable holder for an outgoing velocity packet, with the entity id starting at zero.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutVelocity
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.core.impl.Vector3dImpl

class PacketOutVelocityImpl : PacketOutVelocity {
    override var entityId: Int = 0
    /**
     * Each instance builds its own Vector3dImpl, so default targets are not shared.
     */
    override var target: Vector3d = Vector3dImpl()
}
