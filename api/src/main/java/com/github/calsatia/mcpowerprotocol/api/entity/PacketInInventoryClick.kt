package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * A click of a player in an inventory window.
 */
interface PacketInInventoryClick : PacketIn {
    var windowId: Int
    var actionId: Int
    var buttonId: Int
    var modeId: Int
    var slotId: Int
}
