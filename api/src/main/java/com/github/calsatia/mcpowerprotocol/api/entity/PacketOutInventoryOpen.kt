package com.github.calsatia.mcpowerprotocol.api.entity

import com.github.calsatia.mcpowerprotocol.api.enumeration.InventoryType

/**
 * Opens an inventory window on the client.
 */
interface PacketOutInventoryOpen : Packet {
    var windowId: Int
    var windowType: InventoryType
    var title: String
}
