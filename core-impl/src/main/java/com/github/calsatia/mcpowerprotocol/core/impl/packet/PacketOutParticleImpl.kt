/*
 * Mutable holder for an outgoing particle packet, pairing a particle with the position it targets.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.packet

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutParticle
import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.core.impl.ParticleImpl
import com.github.calsatia.mcpowerprotocol.core.impl.Vector3dImpl

class PacketOutParticleImpl : PacketOutParticle {
    /**
     * Both defaults are new objects per instance, so editing one packet's particle or target
     * leaves others untouched.
     */
    override var particle: Particle = ParticleImpl()
    override var target: Vector3d = Vector3dImpl()
}
