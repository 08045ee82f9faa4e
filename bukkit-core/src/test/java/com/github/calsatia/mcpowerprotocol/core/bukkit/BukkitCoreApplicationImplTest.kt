/*
 * Tests the Bukkit core against the one server held by StandIn. Starting without a plugin must
 * fail and leave the running session in place. The VERSION part of a class name must resolve to
 * the running server's package. A sound must reach the player with its name, position, volume and
 * pitch. Locations must convert to vectors and back.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit

import com.github.calsatia.mcpowerprotocol.api.bukkit.findClazz
import com.github.calsatia.mcpowerprotocol.api.bukkit.playSound
import com.github.calsatia.mcpowerprotocol.api.bukkit.serverVersion
import com.github.calsatia.mcpowerprotocol.api.bukkit.serverVersionType
import com.github.calsatia.mcpowerprotocol.api.bukkit.toLocation
import com.github.calsatia.mcpowerprotocol.api.bukkit.toVector
import com.github.calsatia.mcpowerprotocol.api.bukkit.toVector3d
import com.github.calsatia.mcpowerprotocol.api.enableMcPowerProtocol
import com.github.calsatia.mcpowerprotocol.api.enumeration.Version
import com.github.calsatia.mcpowerprotocol.api.mcPowerProtocolSession
import com.github.calsatia.mcpowerprotocol.api.sound
import net.minecraft.server.v1_16_R3.EntityPlayer
import org.bukkit.Location
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class BukkitCoreApplicationImplTest {
    /**
     * Reading this starts the shared application once per JVM, before any test body runs.
     */
    private val application = StandIn.application

    @Test
    fun startNeedsAPlugin() {
        // A String is not a plugin, so the start fails with a message naming the module to shade.
        val error = assertThrows<RuntimeException> { enableMcPowerProtocol("no plugin") }

        assertEquals("Failed to load MCPowerProtocol implementation. Shade mcpowerprotocol-bukkit-core into your plugin.", error.message)
        // The failed start must not replace the session already begun.
        assertSame(application, mcPowerProtocolSession)
    }

    @Test
    fun serverVersionNamesTheServersClasses() {
        assertEquals("v1_16_R3", StandIn.plugin.serverVersion)
        assertEquals(Version.VERSION_1_16_R3, StandIn.plugin.serverVersionType)
        // VERSION is replaced by v1_16_R3, which gives the server's own EntityPlayer class.
        assertEquals(EntityPlayer::class.java, StandIn.plugin.findClazz("net.minecraft.server.VERSION.EntityPlayer"))
    }

    @Test
    fun soundReachesThePlayer() {
        val player = StandIn.join("snd")
        player.playSound(sound {
            name = "BLOCK_ENDER_CHEST_OPEN"
            volume = 0.5
            pitch = 2.0
        }, player.location.toVector3d())

        // The position 0 64 0 comes from the defaults of join.
        assertEquals(listOf("BLOCK_ENDER_CHEST_OPEN 0.0 64.0 0.0 volume 0.5 pitch 2.0"), player.sounds)
        assertThrows<IllegalArgumentException> { player.playSound(sound { name = "NO_SUCH_SOUND" }, player.location.toVector3d()) }
    }

    @Test
    fun locationsConvertBothWays() {
        val vector = Location(StandIn.world, 1.0, 2.0, 3.0, 90f, 45f).toVector3d()
        val location = vector.toLocation()

        assertEquals(listOf("world", 1.0, 2.0, 3.0, 90f, 45f), listOf(location.world!!.name, location.x, location.y, location.z, location.yaw, location.pitch))
        assertEquals(listOf(1.0, 2.0, 3.0), vector.toVector().let { listOf(it.x, it.y, it.z) })
        // Yaw 90 points toward negative x, so moving 3 to the front from x 1 gives 1 - 3 = -2.
        assertEquals(-2.0, vector.addRelativeFront(3.0).x, 1e-9)
    }
}
