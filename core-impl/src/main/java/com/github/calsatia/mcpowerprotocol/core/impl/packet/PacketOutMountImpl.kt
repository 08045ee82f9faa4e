/*
 * Mutable holder for an outgoing mount packet, pairing one entity id with passenger ids that start
 * empty.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMount

class PacketOutMountImpl : PacketOutMount {
    override var entityId: Int = 0
    override var passengers: List<Int> = emptyList()
}
