/*
 * Checks that, once listening for inventory clicks is on, a click packet from a player becomes a
 * PacketInventoryClickEvent on the next server tick, carrying the packet's five fields and the
 * sending player. The listener is registered before enablePacketListening, and one player joins
 * before that call and one after, so both players already connected and newly joined players must
 * be hooked. A cancelled click is answered with resync packets to the player, a packet of another
 * type passes through without an event, and after dispose clicks raise no events.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.bukkit.event.PacketInventoryClickEvent
import com.github.calsatia.mcpowerprotocol.api.bukkit.event.PowerProtocolEvent
import com.github.calsatia.mcpowerprotocol.api.entity.PacketInInventoryClick
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn.packets
import net.minecraft.server.v1_16_R3.PacketPlayInWindowClick
import net.minecraft.server.v1_16_R3.PacketPlayOutCloseWindow
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PacketListeningTest {
    /**
     * Keeps each click event, cancelling it when asked to.
     */
    class Clicks : Listener {
        val events = mutableListOf<PacketInventoryClickEvent>()
        var cancel = false

        @EventHandler
        fun onClick(event: PacketInventoryClickEvent) {
            events.add(event)
            // Records first and then sets the flag, so the value of cancel at dispatch time
            // decides what happens to that click.
            event.isCancelled = cancel
        }
    }

    @Test
    fun clicksBecomeEventsUntilDisposed() {
        val clicks = Clicks()
        // early joins before listening is enabled and late joins after it; the assertions below
        // use both players.
        val early = StandIn.join("ls1")
        StandIn.server.pluginManager.registerEvents(clicks, StandIn.plugin)
        StandIn.application.getCorePacketService().enablePacketListening(listOf(PacketInInventoryClick::class.java))
        val late = StandIn.join("ls2")

        early.click(20, 3, 1, 7, 2)
        // No event is raised on the network read itself; the event only appears once the server
        // ticks.
        assertTrue(clicks.events.isEmpty())
        StandIn.server.tick()
        val event = clicks.events.single()
        assertEquals(listOf(20, 3, 1, 7, 2), event.packet.let { listOf(it.windowId, it.slotId, it.buttonId, it.actionId, it.modeId) })
        assertSame(early, event.player)
        // Uncancelled, the original click packet still goes on down the inbound pipeline.
        assertTrue(early.channel.readInbound<Any>() is PacketPlayInWindowClick)

        clicks.cancel = true
        // Drains what late has been sent so far, so the later read holds only packets caused by
        // the cancelled click.
        late.packets()
        late.click(20, 0, 0, 9, 0)
        StandIn.server.tick()
        assertSame(late, clicks.events.last().player)
        // A cancelled click is answered with a transaction, a slot and a window-items packet, in
        // that order; only their first 33 characters are compared.
        assertEquals(
            listOf("PacketPlayOutTransaction 14000900", "PacketPlayOutSetSlot ffffff00", "PacketPlayOutWindowItems 00002400"),
            late.packets().map { it.take(33) }
        )

        // A packet type that was not passed to enablePacketListening comes out unchanged and adds
        // no event.
        val other = PacketPlayOutCloseWindow()
        early.channel.writeInbound(other)
        StandIn.server.tick()
        assertSame(other, early.channel.readInbound<Any>())
        assertEquals(2, clicks.events.size)

        // After dispose the same click raises no event but still arrives inbound.
        StandIn.application.dispose()
        early.click(20, 3, 1, 7, 2)
        StandIn.server.tick()
        assertEquals(2, clicks.events.size)
        assertTrue(early.channel.readInbound<Any>() is PacketPlayInWindowClick)
        // Removes the listener from the shared handler list so later tests don't receive events.
        PowerProtocolEvent.handlers.unregister(clicks)
    }
}
