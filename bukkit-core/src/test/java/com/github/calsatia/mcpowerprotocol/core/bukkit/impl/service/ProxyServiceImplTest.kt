/*
 * Checks that the proxy service answers player queries, messages, location and world lookups and
 * packet sending directly from the Bukkit player and world objects it is given, using one joined
 * player. Each result is compared with what that player or world reports on its own.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn.packets
import org.bukkit.Location
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ProxyServiceImplTest {
    private val service = StandIn.application.createProxyService()

    @Test
    fun everyMemberOnAStandInPlayerAndWorld() {
        val player = StandIn.join("px1", -500.0, 70.0, 20.0)
        player.addPermission("mcpower.use")

        assertTrue(service.isPlayer(player))
        // A name string is not a player, even when it matches the name of a player who is online.
        assertFalse(service.isPlayer("px1"))
        assertEquals("px1", service.getPlayerName(player))
        assertEquals(player.uniqueId, service.getPlayerUUID(player))
        assertTrue(service.hasPermission(player, "mcpower.use"))
        assertFalse(service.hasPermission(player, "mcpower.admin"))

        service.sendMessage(player, "hello")
        assertEquals(listOf("hello"), player.messages)

        val location = service.getPlayerLocation(player) as Location
        assertEquals(listOf(-500.0, 70.0, 20.0), listOf(location.x, location.y, location.z))
        assertSame(player, service.getOnlinePlayer<Player>("px1"))
        // An unknown name gives null rather than an exception.
        assertNull(service.getOnlinePlayer<Player>("px-nobody"))

        val vector = service.toVector3d(Location(StandIn.world, 1.5, 2.0, 3.0, 90f, 10f))
        // The world comes back as its name, and the float yaw and pitch come back as equal
        // doubles.
        assertEquals(listOf("world", 1.5, 2.0, 3.0, 90.0, 10.0), listOf(vector.world, vector.x, vector.y, vector.z, vector.yaw, vector.pitch))
        assertTrue(service.getPlayersFromWorld<Any, Player>(StandIn.world).contains(player))

        // Drains the packets from joining, so the next read holds only the one sent below.
        player.packets()
        service.sendPacket(player, StandIn.application.getCorePacketService().createPacketOutParticle())
        // Only the class name is compared; the payload of a particle packet with default values is
        // not checked.
        assertEquals(listOf("PacketPlayOutWorldParticles"), player.packets().map { it.substringBefore(' ') })
    }
}
