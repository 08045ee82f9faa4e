/*
 * Mutable holder for an incoming inventory click, carrying window, action, button, mode and slot
 * ids, all starting at zero.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketInInventoryClick

class PacketInInventoryClickImpl : PacketInInventoryClick {
    override var windowId: Int = 0
    override var actionId: Int = 0
    override var buttonId: Int = 0
    override var modeId: Int = 0
    override var slotId: Int = 0
}
