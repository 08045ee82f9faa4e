package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Accepts or rejects an inventory action of the client.
 */
interface PacketOutInventoryConfirmation : Packet {
    var windowId: Int
    var actionId: Int
    var accepted: Boolean
}
