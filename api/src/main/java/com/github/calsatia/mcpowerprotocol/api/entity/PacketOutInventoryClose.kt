package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Closes an inventory window on the client.
 */
interface PacketOutInventoryClose : Packet {
    var windowId: Int
}
