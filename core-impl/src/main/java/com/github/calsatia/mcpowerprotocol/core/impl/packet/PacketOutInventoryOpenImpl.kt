/*
 * Mutable holder for an outgoing inventory open packet with window id, window type and title.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryOpen
import com.github.calsatia.mcpowerprotocol.api.enumeration.InventoryType

class PacketOutInventoryOpenImpl : PacketOutInventoryOpen {
    /**
     * Unlike the other packet holders here, the window id defaults to one rather than zero.
     */
    override var windowId: Int = 1
    override var windowType: InventoryType = InventoryType.GENERIC_9X1
    override var title: String = ""
}
