package com.github.calsatia.mcpowerprotocol.api

import com.github.calsatia.mcpowerprotocol.api.entity.Item
import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.service.ParticleService
import com.github.calsatia.mcpowerprotocol.api.service.ProxyService
import com.github.calsatia.mcpowerprotocol.api.service.RaycastService

/**
 * Root of the API. The get* methods return the application's services, while the create* methods
 * are documented as returning new objects. Extension.kt keeps one instance in
 * mcPowerProtocolSession, and every builder function there reads that instance.
 */
interface CoreApplication {
    /**
     * Creates a new empty vector3d.
     */
    fun createVector3d(): Vector3d

    /**
     * Creates a new empty item.
     */
    fun createItem(): Item

    /**
     * Returns the CorePacketService that is able to send packets to players and listen for incoming packets.
     */
    fun getCorePacketService(): CorePacketService

    /**
     * Returns the CoreSoundService that is able to send sounds to players.
     */
    fun getCoreSoundService(): CoreSoundService

    /**
     * Returns the CoreItemService that is able to convert Items to ItemStacks and ItemStacks to Items.
     */
    fun getCoreItemService(): CoreItemService

    /**
     * Creates a new RayCastService.
     */
    fun createRayCastService(): RaycastService

    /**
     * Creates a new ParticleService.
     */
    fun createParticleService(): ParticleService

    /**
     * Creates a new ProxyService.
     */
    fun createProxyService(): ProxyService

    /**
     * Disposes and clears all runtime resources of this application.
     */
    fun dispose()

    /**
     * Creates a new Particle.
     */
    fun createParticle(): Particle
}
