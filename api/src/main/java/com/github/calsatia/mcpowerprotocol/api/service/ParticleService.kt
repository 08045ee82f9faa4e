package com.github.calsatia.mcpowerprotocol.api.service

import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d

/**
 * Particle Service.
 */
interface ParticleService {
    /**
     * Plays the particle to the given [players]. Does nothing if the [players] are empty.
     */
    fun <P> play(origin: Vector3d, particle: Particle, players: List<P>)

    /**
     * Clears all particle caches.
     */
    fun clearCache()
}
