/*
 * Mutable holder for an outgoing inventory contents packet, keyed by window id.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.Item
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryItems

class PacketOutInventoryItemsImpl : PacketOutInventoryItems {
    override var windowId: Int = 0
    /**
     * Entries are nullable, so a slot can be sent as empty, and the list starts with no items.
     */
    override var items: List<Item?> = emptyList()
}
