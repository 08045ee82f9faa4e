package com.github.calsatia.mcpowerprotocol.api

import com.github.calsatia.mcpowerprotocol.api.entity.Item
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutDestroy
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryClose
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryConfirmation
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryItems
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryOpen
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventorySlot
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMetaData
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMount
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMove
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutParticle
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutSpawn
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutTeleport
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutVelocity
import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.api.entity.Sound
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.enumeration.ChatColor
import java.lang.reflect.Field

/**
 * Only enableMcPowerProtocol sets this. Every builder below reads it, so calling one before that
 * throws UninitializedPropertyAccessException.
 */
lateinit var mcPowerProtocolSession: CoreApplication

/**
 * Enables the MCPowerProtocol suite by keeping up a reference of the CoreApplication.
 * Make sure to shade the BukkitCoreApplicationImpl into your plugin.
 * As plugin a bukkit implementation instance of Plugin is required.
 */
fun enableMcPowerProtocol(plugin: Any): CoreApplication {
    try {
        // Both classes are resolved by name at runtime, so this file has no compile-time
        // dependency on Bukkit or the core module.
        val pluginClass = Class.forName("org.bukkit.plugin.Plugin")
        val applicationClass = Class.forName("com.github.calsatia.mcpowerprotocol.core.bukkit.BukkitCoreApplicationImpl")

        // The constructor is matched on the Plugin type, so plugin must be a Plugin instance or
        // newInstance throws. The session is assigned only after construction succeeds. A repeated
        // call replaces the earlier session without disposing it.
        mcPowerProtocolSession = applicationClass.getDeclaredConstructor(pluginClass).newInstance(plugin) as CoreApplication

        return mcPowerProtocolSession
    } catch (e: Exception) {
        // These all end here with the cause kept: a missing class or constructor, a wrong plugin
        // type, a throwing constructor, or a result that is not a CoreApplication. Errors such as
        // NoClassDefFoundError are not caught.
        throw RuntimeException("Failed to load MCPowerProtocol implementation. Shade mcpowerprotocol-bukkit-core into your plugin.", e)
    }
}

/**
 * Sets a field to be accessible and returns it.
 */
fun Field.accessible():Field {
    // Returns the same Field so the call chains, e.g. field.accessible().get(target). The JVM may
    // still refuse access and throw.
    this.isAccessible = true
    return this
}

/**
 * Creates a new vector3d.
 * With the f-Lambda you can set properties to it.
 */
fun vector(f: Vector3d.() -> Unit): Vector3d {
    // Throws if no session is set yet. f runs on the fresh object before it is returned. An
    // exception from f propagates and the object is dropped. Every builder below follows this
    // shape.
    val vector = mcPowerProtocolSession.createVector3d()
    f.invoke(vector)

    return vector
}

/**
 * Creates a new sound.
 * With the f-Lambda you can set properties to it.
 */
fun sound(f: Sound.() -> Unit): Sound {
    val sound = mcPowerProtocolSession.getCoreSoundService().createSound()
    f.invoke(sound)

    return sound
}

/**
 * Creates a new particle.
 * With the f-Lambda you can set properties to it.
 */
fun particle(f: Particle.() -> Unit): Particle {
    val particle = mcPowerProtocolSession.createParticle()
    f.invoke(particle)

    return particle
}

/**
 * Creates a new item.
 * With the f-Lambda you can set properties to it.
 */
fun item(f: Item.() -> Unit): Item {
    val item = mcPowerProtocolSession.createItem()
    f.invoke(item)

    return item
}

/**
 * Creates a new PacketOutTeleport.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutTeleport(f: PacketOutTeleport.() -> Unit): PacketOutTeleport {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutTeleport()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutDestroy.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutDestroy(f: PacketOutDestroy.() -> Unit): PacketOutDestroy {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutDestroy()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutSpawn.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutSpawn(f: PacketOutSpawn.() -> Unit): PacketOutSpawn {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutSpawn()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutParticle.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutParticle(f: PacketOutParticle.() -> Unit): PacketOutParticle {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutParticle()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutMetaData.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutMetaData(f: PacketOutMetaData.() -> Unit): PacketOutMetaData {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutMetaData()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutInventoryOpen.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutInventoryOpen(f: PacketOutInventoryOpen.() -> Unit): PacketOutInventoryOpen {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutInventoryOpen()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutInventoryItems.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutInventoryItems(f: PacketOutInventoryItems.() -> Unit): PacketOutInventoryItems {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutInventoryItem()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutInventoryClose.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutInventoryClose(f: PacketOutInventoryClose.() -> Unit): PacketOutInventoryClose {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutInventoryClose()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutInventoryConfirmation.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutInventoryConfirmation(f: PacketOutInventoryConfirmation.() -> Unit): PacketOutInventoryConfirmation {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutInventoryConfirmation()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutInventorySlot.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutInventorySlot(f: PacketOutInventorySlot.() -> Unit): PacketOutInventorySlot {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketOutInventorySlot()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutMount.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutMount(f: PacketOutMount.() -> Unit): PacketOutMount {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketMount()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutMove.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutMove(f: PacketOutMove.() -> Unit): PacketOutMove {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketMove()
    f.invoke(packet)

    return packet
}

/**
 * Creates a new PacketOutVelocity.
 * With the f-Lambda you can set properties to it.
 */
fun packetOutVelocity(f: PacketOutVelocity.() -> Unit): PacketOutVelocity {
    val packet = mcPowerProtocolSession.getCorePacketService().createPacketVelocity()
    f.invoke(packet)

    return packet
}

/**
 * Translates the '&' color codes in the given string to Minecraft chat colors.
 */
fun String.translateChatColors(): String {
    // Uses '&' as the marker character; the translation rules live in
    // ChatColor.translateChatColorCodes.
    return ChatColor.translateChatColorCodes('&', this)
}

/**
 * Strips all chat colors from the given string.
 */
fun String.stripChatColors(): String {
    return ChatColor.stripChatColors(this)
}
