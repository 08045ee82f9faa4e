package com.github.calsatia.mcpowerprotocol.api.bukkit

import com.github.calsatia.mcpowerprotocol.api.CoreApplication
import com.github.calsatia.mcpowerprotocol.api.entity.Item
import com.github.calsatia.mcpowerprotocol.api.entity.Packet
import com.github.calsatia.mcpowerprotocol.api.entity.Sound
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.enumeration.Version
import com.github.calsatia.mcpowerprotocol.api.enableMcPowerProtocol
import com.github.calsatia.mcpowerprotocol.api.mcPowerProtocolSession
import com.github.calsatia.mcpowerprotocol.api.vector
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.Plugin
import org.bukkit.util.Vector

/**
 * Common extensions for bukkit.
 */

/**
 * Enables power protocol and returns an instance of the core application.
 */
fun Plugin.enableMCPowerProtocol(): CoreApplication {
    return enableMcPowerProtocol(this)
}

private var serverVersionInternal: String? = null

/**
 * Returns the bukkit version id.
 */
val Plugin.serverVersion: String
    get() {
        if (serverVersionInternal == null){
            // The package name is split on dots and its fourth segment is taken. Fewer than four
            // segments throws. The result is cached process-wide the first time any plugin reads
            // it.
            serverVersionInternal = this.server.javaClass.getPackage().name.split(".")[3]
        }

        return serverVersionInternal!!
    }

private var serverVersionTypeInternal: Version? = null

/**
 * Returns the bukkit version type.
 */
val Plugin.serverVersionType: Version
    get() {
        if (serverVersionTypeInternal == null){
            // Throws NoSuchElementException when no Version has a matching bukkitId. The result is
            // cached like the id it is derived from.
            serverVersionTypeInternal = Version.values().first{it.bukkitId == this.serverVersion}
        }

        return serverVersionTypeInternal!!
    }

/**
 * Finds a bukkit related class for the given [name].
 * And replaces VERSION placeholder with properly version id.
 */
fun Plugin.findClazz(name:String) : Class<*>{
    // Every "VERSION" in the name is replaced, not only the first.
    return Class.forName(name.replace("VERSION", this.serverVersion))
}

/**
 * Plays a sound defined by [sound] at the given source [location] for this player.
 */
fun Player.playSound(
    sound: Sound,
    location: Vector3d
) {
    mcPowerProtocolSession.getCoreSoundService().playSound(sound, location, this)
}

/**
 * Sends a [packet] to this player.
 */
fun Player.sendPacket(packet: Packet) {
    mcPowerProtocolSession.getCorePacketService().sendPacket(this, packet)
}

/**
 * Converts the given [item] to an instance of ItemStack.
 */
fun Item.toItemStack(): ItemStack {
    // Throws ClassCastException if the service returns anything other than an ItemStack.
    return mcPowerProtocolSession.getCoreItemService().toItemStack(this) as ItemStack
}

/**
 * Converts the given [vector3d] to an instance of Location.
 */
fun Vector3d.toLocation(): Location {
    // Throws when the world name is null. A name that Bukkit.getWorld cannot find still yields a
    // Location with a null world.
    val world = this.world!!
    return Location(
        Bukkit.getWorld(world),
        this.x,
        this.y,
        this.z,
        this.yaw.toFloat(),
        this.pitch.toFloat()
    )
}

/**
 * Converts the given [vector3d] to an instance of Vector.
 */
fun Vector3d.toVector(): Vector {
    return Vector(this.x, this.y, this.z)
}

/**
 * Converts the given itemstack to an instance of Item.
 */
fun ItemStack.toItem(): Item {
    return mcPowerProtocolSession.getCoreItemService().toItem(this)
}

/**
 * Converts the given [location] to an instance of Vector3d.
 */
fun Location.toVector3d(): Vector3d {
    return vector {
        // An unset world on the Location gives a null name, which toLocation later rejects.
        world = this@toVector3d.world?.name
        x = this@toVector3d.x
        y = this@toVector3d.y
        z = this@toVector3d.z
        // Yaw and pitch are widened from Float here and narrowed back in toLocation.
        yaw = this@toVector3d.yaw.toDouble()
        pitch = this@toVector3d.pitch.toDouble()
    }
}
