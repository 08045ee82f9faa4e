package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Shows the [particle] at the [target] position.
 */
interface PacketOutParticle : Packet {
    var particle: Particle
    var target: Vector3d
}
