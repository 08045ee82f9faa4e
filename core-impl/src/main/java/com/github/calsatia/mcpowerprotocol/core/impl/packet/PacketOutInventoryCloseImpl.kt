/*
 * Mutable holder for an outgoing inventory close, naming just the window id, which starts at zero.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryClose

class PacketOutInventoryCloseImpl : PacketOutInventoryClose {
    override var windowId: Int = 0
}
