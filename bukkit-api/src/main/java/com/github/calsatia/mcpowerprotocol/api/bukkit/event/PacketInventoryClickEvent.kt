package com.github.calsatia.mcpowerprotocol.api.bukkit.event

import com.github.calsatia.mcpowerprotocol.api.bukkit.sendPacket
import com.github.calsatia.mcpowerprotocol.api.entity.PacketInInventoryClick
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryConfirmation
import com.github.calsatia.mcpowerprotocol.api.packetOutInventorySlot
import org.bukkit.entity.Player

/**
 * Inventory click event.
 *
 * Cancel will send default confirmations to client.
 */
class PacketInventoryClickEvent(
    player: Player,
    packetInInventoryClick: PacketInInventoryClick
) : PacketEvent<PacketInInventoryClick>(player, packetInInventoryClick) {

    /**
     * Sends a rejected confirmation and a slot reset to the client when cancelled.
     *
     * @param flag Flag
     */
    override fun setCancelled(flag: Boolean) {
        // Only cancelling sends packets. Every call with true sends them again, even if the event
        // is already cancelled, and uncancelling sends nothing.
        if (flag) {
            // The rejection echoes the clicked window and action ids so it answers that exact
            // click.
            this.player.sendPacket(packetOutInventoryConfirmation {
                windowId = this@PacketInventoryClickEvent.packet.windowId
                actionId = this@PacketInventoryClickEvent.packet.actionId
                accepted = false
            })
            // Window -1 with slot -1 addresses the cursor, so a null item clears whatever the
            // client shows as held.
            this.player.sendPacket(packetOutInventorySlot {
                windowId = -1
                item = null
                slotId = -1
            })
            // Resends the server-side inventory so slots the client changed are restored.
            this.player.updateInventory()
        }
        super.setCancelled(flag)
    }
}
