package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Sets all slots of a window; a null item is an empty slot.
 */
interface PacketOutInventoryItems : Packet {
    var windowId: Int
    var items: List<Item?>
}
