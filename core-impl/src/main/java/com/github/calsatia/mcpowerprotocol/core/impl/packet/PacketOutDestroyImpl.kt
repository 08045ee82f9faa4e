package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutDestroy

/**
 * Entity id starts at -1 until assigned.
 */
class PacketOutDestroyImpl : PacketOutDestroy {
    override var entityId: Int = -1
}
