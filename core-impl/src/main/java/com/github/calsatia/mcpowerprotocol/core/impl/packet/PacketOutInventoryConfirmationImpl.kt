/*
 * Mutable holder for an outgoing inventory confirmation: window and action ids start at zero and
 * accepted starts false.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryConfirmation

class PacketOutInventoryConfirmationImpl : PacketOutInventoryConfirmation {
    override var windowId: Int = 0
    override var actionId: Int = 0
    override var accepted: Boolean = false
}
