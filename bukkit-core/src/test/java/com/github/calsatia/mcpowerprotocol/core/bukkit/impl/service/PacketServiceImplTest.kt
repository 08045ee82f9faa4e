/*
 * Sends each kind of outgoing packet built by the API to one joined player and compares what
 * reached the client with expected layouts written as the class name, a space and the payload in
 * hex. sent() returns only what arrived since its previous call, so each assertion covers just the
 * packets sent after the one before it. A second test checks that createNewEntityId hands out ids
 * that differ from each other, from the player's and from a player who joins later.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.bukkit.sendPacket
import com.github.calsatia.mcpowerprotocol.api.bukkit.toVector3d
import com.github.calsatia.mcpowerprotocol.api.enumeration.EntityType
import com.github.calsatia.mcpowerprotocol.api.enumeration.InventoryType
import com.github.calsatia.mcpowerprotocol.api.item
import com.github.calsatia.mcpowerprotocol.api.packetOutDestroy
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryClose
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryConfirmation
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryItems
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryOpen
import com.github.calsatia.mcpowerprotocol.api.packetOutInventorySlot
import com.github.calsatia.mcpowerprotocol.api.packetOutMetaData
import com.github.calsatia.mcpowerprotocol.api.packetOutMount
import com.github.calsatia.mcpowerprotocol.api.packetOutMove
import com.github.calsatia.mcpowerprotocol.api.packetOutParticle
import com.github.calsatia.mcpowerprotocol.api.packetOutSpawn
import com.github.calsatia.mcpowerprotocol.api.packetOutTeleport
import com.github.calsatia.mcpowerprotocol.api.packetOutVelocity
import com.github.calsatia.mcpowerprotocol.api.enumeration.ParticleType
import com.github.calsatia.mcpowerprotocol.api.vector
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn.packets
import io.netty.buffer.ByteBufUtil
import org.bukkit.Location
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test

class PacketServiceImplTest {
    /**
     * JUnit makes a new instance for each test, so each test joins its own player at this
     * position.
     */
    private val player = StandIn.join("pk", 1.5, 64.0, -2.5)
    private val packetService = StandIn.application.getCorePacketService()

    /**
     * Each call returns only the packets sent since the previous call, and the chains of
     * assertions below depend on that.
     */
    private fun sent(): List<String> = player.packets()

    @Test
    fun everyOutPacketArrivesInItsLayout() {
        player.sendPacket(packetOutSpawn {
            entityId = 7
            entityType = EntityType.SLIME
            target = Location(StandIn.world, 1.5, 64.0, -2.5, 90f, 0f).toVector3d()
        })
        // single() also proves the spawn went out as exactly one packet.
        val spawn = sent().single()
        // The first 33 characters are the class name and the entity id; the 32 hex characters
        // after them are skipped by substring(65) and are not checked.
        assertEquals("PacketPlayOutSpawnEntityLiving 07", spawn.substring(0, 33))
        assertEquals("37" + "3ff8000000000000" + "4050000000000000" + "c004000000000000" + "400040" + "000000000000", spawn.substring(65))

        // Sent through the service instead of the player extension, so both ways of sending are
        // covered.
        packetService.sendPacket(player, packetOutMove { entityId = 7; target = vector { x = 2.5; y = 64.5; z = -2.5 } })
        player.sendPacket(packetOutTeleport { entityId = 7; target = vector { x = 2.5; y = 64.0; z = -2.5; yaw = 180.0 } })
        player.sendPacket(packetOutMove { entityId = 7; target = vector { x = 3.5; y = 65.0; z = -2.5 }; isOnGround = true })
        player.sendPacket(packetOutVelocity { entityId = 7; target = vector { x = 1.0; z = -0.5 } })
        player.sendPacket(packetOutMount { entityId = 7; passengers = listOf(300) })
        player.sendPacket(packetOutDestroy { entityId = 7 })
        // All six packets arrive in the order they were sent, one packet for each call.
        assertEquals(listOf(
            "PacketPlayOutEntity\$PacketPlayOutRelEntityMove 0710000800000000",
            "PacketPlayOutEntityTeleport 07" + "4004000000000000" + "4050000000000000" + "c004000000000000" + "800000",
            "PacketPlayOutEntity\$PacketPlayOutRelEntityMove 0710001000000001",
            "PacketPlayOutEntityVelocity 071f400000f060",
            "PacketPlayOutMount 0701ac02",
            "PacketPlayOutEntityDestroy 0107"
        ), sent())

        // The three metadata packets differ only in the fields that are set: a name alone, a name
        // with customNameVisible, and no fields at all, which still sends a packet carrying the
        // id.
        player.sendPacket(packetOutMetaData { entityId = 7; customname = "Pig" })
        player.sendPacket(packetOutMetaData { entityId = 7; customname = "Pig"; customNameVisible = true })
        player.sendPacket(packetOutMetaData { entityId = 7 })
        // The custom name goes out as the JSON text {"text":"Pig"} rather than the bare string, so
        // the expectation is built from that JSON's bytes.
        val pig = "0e" + ByteBufUtil.hexDump("{\"text\":\"Pig\"}".toByteArray())
        assertEquals(listOf(
            "PacketPlayOutEntityMetadata 07020501${pig}ff",
            "PacketPlayOutEntityMetadata 07020501${pig}030701ff",
            "PacketPlayOutEntityMetadata 07ff"
        ), sent())

        // The title holds a double quote, which must come out escaped inside the JSON text, as the
        // expected dump of {"text":"a\"b"} shows.
        player.sendPacket(packetOutInventoryOpen { windowId = 20; windowType = InventoryType.GENERIC_9X2; title = "a\"b" })
        // The second entry is null, so an empty slot has to be encoded in the list as well as the
        // stone.
        player.sendPacket(packetOutInventoryItems { windowId = 20; items = listOf(item { typeName = "minecraft:stone"; amount = 2 }, null) })
        player.sendPacket(packetOutInventorySlot { windowId = -1; slotId = -1; item = null })
        player.sendPacket(packetOutInventoryConfirmation { windowId = 20; actionId = 5 })
        player.sendPacket(packetOutInventoryClose { windowId = 20 })
        assertEquals(listOf(
            "PacketPlayOutOpenWindow 14010f" + ByteBufUtil.hexDump("{\"text\":\"a\\\"b\"}".toByteArray()),
            "PacketPlayOutWindowItems 1400020101020000",
            "PacketPlayOutSetSlot ffffff00",
            "PacketPlayOutTransaction 14000500",
            "PacketPlayOutCloseWindow 14"
        ), sent())

        // Only the first 54 characters are compared, so anything after that in the particle
        // payload is not checked.
        player.sendPacket(packetOutParticle { particle.type = ParticleType.DUST; particle.count = 3; target = vector { x = 1.0 } })
        assertEquals("PacketPlayOutWorldParticles 0000000e00" + "3ff0000000000000", sent().single().substring(0, 54))
    }

    @Test
    fun newEntityIdsAreUnused() {
        // Two calls in a row must give different ids.
        val first = packetService.createNewEntityId()
        val second = packetService.createNewEntityId()

        assertNotEquals(first, second)
        assertNotEquals(player.entityId, first)
        assertNotEquals(player.entityId, second)
        // A player who joins after the ids were handed out must still not get the second id, so a
        // created id has to stay reserved against entities the server creates later.
        assertNotEquals(StandIn.join("pk2").entityId, second)
    }
}
