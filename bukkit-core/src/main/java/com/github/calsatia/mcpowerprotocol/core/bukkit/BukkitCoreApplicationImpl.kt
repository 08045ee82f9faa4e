/*
 * Wires the Bukkit service implementations together. The item service is built first because the
 * packet service takes it. The packet service is then shared by every particle and proxy service
 * this application creates, and all particle services also share one cache map. The packet, sound
 * and item services are the same instance on every call. Vectors, items and particles, and each
 * ray-cast, particle and proxy service, are new on every call.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit

import com.github.calsatia.mcpowerprotocol.api.CoreApplication
import com.github.calsatia.mcpowerprotocol.api.CoreItemService
import com.github.calsatia.mcpowerprotocol.api.CorePacketService
import com.github.calsatia.mcpowerprotocol.api.CoreSoundService
import com.github.calsatia.mcpowerprotocol.api.entity.Item
import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.service.ParticleService
import com.github.calsatia.mcpowerprotocol.api.service.ProxyService
import com.github.calsatia.mcpowerprotocol.api.service.RaycastService
import com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service.ItemServiceImpl
import com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service.PacketServiceImpl
import com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service.ParticleServiceImpl
import com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service.ProxyServiceImpl
import com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service.RaycastServiceImpl
import com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service.SoundServiceImpl
import com.github.calsatia.mcpowerprotocol.core.impl.ItemImpl
import com.github.calsatia.mcpowerprotocol.core.impl.ParticleImpl
import com.github.calsatia.mcpowerprotocol.core.impl.Vector3dImpl
import com.github.calsatia.mcpowerprotocol.core.impl.particle.CompiledParticle
import org.bukkit.plugin.Plugin
import java.util.concurrent.ConcurrentHashMap

/**
 * Bukkit implementation of the application, loaded by name in enableMcPowerProtocol. Its services
 * are made once; the create methods give new objects.
 */
class BukkitCoreApplicationImpl(private val plugin: Plugin) : CoreApplication {
    private val itemService = ItemServiceImpl(plugin)
    /**
     * Declared after itemService because it receives that instance during construction.
     */
    private val packetService = PacketServiceImpl(plugin, itemService)
    private val soundService = SoundServiceImpl()

    /**
     * Compiled particles of every particle service, by their three expressions.
     */
    private val particleCache = ConcurrentHashMap<String, CompiledParticle>()

    override fun createVector3d(): Vector3d = Vector3dImpl()

    override fun createItem(): Item = ItemImpl()

    override fun getCorePacketService(): CorePacketService = packetService

    override fun getCoreSoundService(): CoreSoundService = soundService

    override fun getCoreItemService(): CoreItemService = itemService

    override fun createRayCastService(): RaycastService = RaycastServiceImpl()

    /**
     * Each call builds a new service, but all of them get the same packetService and
     * particleCache, so anything one service puts in the cache is visible to the others.
     */
    override fun createParticleService(): ParticleService = ParticleServiceImpl(plugin, packetService, particleCache)

    override fun createProxyService(): ProxyService = ProxyServiceImpl(packetService)

    /**
     * Only the packet service is disposed and the cache cleared. Services created earlier still
     * hold references to both, and the sound and item services are left as they are.
     */
    override fun dispose() {
        packetService.dispose()
        particleCache.clear()
    }

    override fun createParticle(): Particle = ParticleImpl()
}
