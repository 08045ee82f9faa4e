package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.CorePacketService
import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.service.ParticleService
import com.github.calsatia.mcpowerprotocol.core.impl.ParticleCompileService
import com.github.calsatia.mcpowerprotocol.core.impl.particle.CompiledParticle
import org.bukkit.plugin.Plugin
import org.bukkit.scheduler.BukkitTask

/**
 * Plays particles point by point on the server's scheduler. Compiled particles are kept in [cache]
 * by their three expressions until [clearCache].
 */
class ParticleServiceImpl(
    private val plugin: Plugin,
    private val packetService: CorePacketService,
    private val cache: MutableMap<String, CompiledParticle>
) : ParticleService {
    private val compileService = ParticleCompileService()

    /**
     * Compiles the particle and its children first, so a bad expression throws here and nothing
     * is started; then each of them runs on its own delays.
     */
    override fun <P> play(origin: Vector3d, particle: Particle, players: List<P>) {
        if (players.isEmpty()) {
            return
        }

        val compiled = flatten(particle).map { Pair(it, compile(it)) }
        for ((part, compiledParticle) in compiled) {
            val points = compiledParticle.function.apply(origin).toList()
            if (points.isNotEmpty()) {
                schedule(part, points, players)
            }
        }
    }

    override fun clearCache() {
        cache.clear()
    }

    private fun flatten(particle: Particle): List<Particle> = listOf(particle) + particle.children.flatMap { flatten(it) }

    private fun compile(particle: Particle): CompiledParticle {
        val key = "${particle.exprX}\n${particle.exprY}\n${particle.exprZ}"
        return cache[key] ?: compileService.compile(particle).also { cache[key] = it }
    }

    /**
     * After startDelay ticks, sends one point every stepDelay ticks (stepDelay 0: a whole pass a
     * tick) and starts a new pass while fewer than duration ticks have passed.
     */
    private fun <P> schedule(particle: Particle, points: List<Vector3d>, players: List<P>) {
        val period = maxOf(1, particle.stepDelay).toLong()
        val runner = object : Runnable {
            lateinit var task: BukkitTask
            var ticks = 0L
            var index = 0

            override fun run() {
                if (index == 0 && ticks > 0 && ticks >= particle.duration) {
                    task.cancel()
                    return
                }

                val batch = if (particle.stepDelay == 0) points else listOf(points[index])
                for (point in batch) {
                    val packet = packetService.createPacketOutParticle()
                    packet.particle = particle
                    packet.target = point
                    players.forEach { packetService.sendPacket(it, packet) }
                }

                index = (index + batch.size) % points.size
                ticks += period
            }
        }
        runner.task = plugin.server.scheduler.runTaskTimer(plugin, runner, particle.startDelay.toLong(), period)
    }
}
