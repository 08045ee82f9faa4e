/*
 * Cancels each inventory click packet that arrives as a Bukkit event, then sends the clicking
 * player a window contents packet followed by a dust particle packet. It receives events only
 * after the plugin enables inventory click packet listening and registers this listener.
 */
package com.github.calsatia.mcpowerprotocol.sample.bukkit.listener

import com.github.calsatia.mcpowerprotocol.api.bukkit.event.PacketInventoryClickEvent
import com.github.calsatia.mcpowerprotocol.api.bukkit.sendPacket
import com.github.calsatia.mcpowerprotocol.api.enumeration.ParticleType
import com.github.calsatia.mcpowerprotocol.api.item
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryItems
import com.github.calsatia.mcpowerprotocol.api.packetOutParticle
import com.github.calsatia.mcpowerprotocol.api.particle
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener

class InventoryListener : Listener {
    @EventHandler
    fun onPacketEvent(packetEvent: PacketInventoryClickEvent) {
        // The click is cancelled before the replacement packets below are sent.
        packetEvent.isCancelled = true
        // The packet goes only to the player whose click raised the event, so other players never
        // see these contents.
        packetEvent.player.sendPacket(packetOutInventoryItems {
            windowId = 20

            // The null entry leaves the middle slot empty between the two items.
            items = arrayListOf(
                    item {
                        typeName = "1"
                    },
                    null,
                    item {
                        typeName = "1"
                    }
            )
        })
        // Only the particle type is set here.
        packetEvent.player.sendPacket(packetOutParticle {
            particle = particle {
                type = ParticleType.DUST
            }
        })
    }
}
