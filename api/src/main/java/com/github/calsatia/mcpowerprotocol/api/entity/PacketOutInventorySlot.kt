package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Sets one slot of a window; a null item empties it.
 */
interface PacketOutInventorySlot : Packet {
    var windowId: Int
    var slotId: Int
    var item: Item?
}
