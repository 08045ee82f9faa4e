/*
 * Mutable holder for outgoing entity metadata about a custom name.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMetaData

class PacketOutMetaDataImpl : PacketOutMetaData {
    override var entityId: Int = -1
    /**
     * Both name fields are nullable and start null, which is distinct from false or an empty name.
     */
    override var customNameVisible: Boolean? = null
    override var customname: String? = null
}
