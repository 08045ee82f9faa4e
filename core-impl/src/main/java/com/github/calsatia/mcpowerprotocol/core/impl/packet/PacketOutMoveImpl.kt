/*
 * Mutable holder for an outgoing move packet with entity id, target position and on-ground flag.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMove
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.core.impl.Vector3dImpl

class PacketOutMoveImpl : PacketOutMove {
    override var entityId: Int = 0
    /**
     * Each instance builds its own Vector3dImpl, so default targets are not shared between
     * packets.
     */
    override var target: Vector3d = Vector3dImpl()
    override var isOnGround: Boolean = false
}
