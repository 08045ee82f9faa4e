package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.Item
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventorySlot

/**
 * Window and slot start at zero with an empty slot.
 */
class PacketOutInventorySlotImpl : PacketOutInventorySlot {
    override var windowId: Int = 0
    override var slotId: Int = 0
    override var item: Item? = null
}
