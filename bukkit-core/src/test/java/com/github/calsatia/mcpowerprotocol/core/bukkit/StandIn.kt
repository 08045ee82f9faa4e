package com.github.calsatia.mcpowerprotocol.core.bukkit

import com.github.calsatia.mcpowerprotocol.api.CoreApplication
import com.github.calsatia.mcpowerprotocol.api.bukkit.enableMCPowerProtocol
import io.netty.buffer.ByteBufUtil
import net.minecraft.server.v1_16_R3.RawPacket
import org.bukkit.Location
import org.bukkit.craftbukkit.v1_16_R3.CraftServer
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer
import org.bukkit.plugin.java.JavaPlugin
import java.io.OutputStream
import java.io.PrintStream

/**
 * One stand-in server for every test class of this JVM, with a plugin that started the application.
 */
object StandIn {
    val server = CraftServer(PrintStream(OutputStream.nullOutputStream()))
    val plugin = object : JavaPlugin() {}
    val application: CoreApplication = plugin.enableMCPowerProtocol()
    val world = server.getWorld("world")!!

    fun join(name: String, x: Double = 0.0, y: Double = 64.0, z: Double = 0.0): CraftPlayer =
        server.join(name, Location(world, x, y, z, 0f, 0f))

    /**
     * Takes every packet that reached this player's client so far, as its class name and bytes in hex.
     */
    fun CraftPlayer.packets(): List<String> = generateSequence { channel.readOutbound<RawPacket>() }
        .map { it.javaClass.name.substringAfterLast('.') + " " + ByteBufUtil.hexDump(it.bytes) }
        .toList()
}
