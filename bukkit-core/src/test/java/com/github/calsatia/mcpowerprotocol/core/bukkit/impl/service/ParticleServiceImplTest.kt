/*
 * Plays particle effects through the particle service and counts the particle packets each player
 * receives in each server tick. Each test joins new players, calls play and then ticks the server;
 * particles() drains the player's queue each time, so every count covers only the tick just run.
 * The tests cover a whole expression sent in one tick, start and step delays, duration and
 * children, and bad expressions that throw from play before any tick sends anything.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.bukkit.toVector3d
import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn.packets
import com.github.calsatia.mcpowerprotocol.core.impl.ParticleImpl
import com.github.calsatia.mcpowerprotocol.core.impl.particle.ParticleExprParserException
import io.netty.buffer.ByteBufUtil
import io.netty.buffer.Unpooled
import org.bukkit.Location
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import kotlin.math.sin

class ParticleServiceImplTest {
    private val service = StandIn.application.createParticleService()
    private val origin = Location(StandIn.world, 100.0, 64.0, 0.0).toVector3d()

    /**
     * Sets the three axis expressions first and then runs the optional block, which can add
     * delays, duration or children.
     */
    private fun particle(x: String, y: String, z: String, f: Particle.() -> Unit = {}): Particle =
        ParticleImpl().apply { exprX = x; exprY = y; exprZ = z }.apply(f)

    /**
     * The particle packets that reached this player's client, as their wire bytes.
     */
    private fun CraftPlayer.particles() = packets().filter { it.startsWith("PacketPlayOutWorldParticles ") }
        .map { Unpooled.wrappedBuffer(ByteBufUtil.decodeHexDump(it.substringAfter(' '))) }

    @Test
    fun circleOf360PointsInOneTickToEachPlayer() {
        val players = listOf(StandIn.join("ps1"), StandIn.join("ps2"))
        val circle = particle("f(deg[0 until 360]) = sin(radian(deg)) * 10", "1", "f(deg[0 until 360]) = cos(radian(deg)) * 10")

        service.play(origin, circle, players)
        StandIn.server.tick()

        for (player in players) {
            // getDouble(5) reads the double at byte offset 5 of each payload, and the test
            // compares it with the expected x coordinate.
            val xs = player.particles().map { it.getDouble(5) }
            assertEquals(360, xs.size)
            // Degree 30: sin gives 0.5, so x = 100 + 0.5 * 10 = 105.
            assertEquals(100.0 + sin(Math.toRadians(30.0)) * 10, xs[30], 1e-9)
        }
        // The next tick brings nothing, so all 360 points went out in a single tick and the effect
        // does not repeat.
        StandIn.server.tick()
        assertEquals(0, players[0].particles().size)
    }

    @Test
    fun delaysDurationAndChildrenCountInTicks() {
        val player = StandIn.join("ps3")
        val child = particle("f(t[1,2]) = t", "0", "0") { startDelay = 1; duration = 3 }
        val parent = particle("f(t[1,2,3]) = t", "0", "0") {
            startDelay = 2; stepDelay = 2; duration = 10; children = listOf(child)
        }

        service.play(origin, parent, listOf(player))
        val perTick = (0 until 16).map { StandIn.server.tick(); player.particles().size }

        // Child: 2 points a tick at ticks 1-3. Parent: a point every 2 ticks from tick 2, passes
        // starting before 10 ticks have gone.
        assertEquals(listOf(0, 2, 3, 2, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0, 0), perTick)
    }

    @Test
    fun emptyPlayersSendNothingAndBadExpressionsThrowBeforeAnythingStarts() {
        val player = StandIn.join("ps4")
        val bad = particle("f(t[0 until 3]) = t # 2", "0", "0")
        val badChild = particle("f(t[1,2]) = t", "0", "0") { children = listOf(bad) }

        // With no players, play returns without throwing, even for the bad expression.
        service.play(origin, bad, emptyList<CraftPlayer>())
        assertThrows<ParticleExprParserException> { service.play(origin, bad, listOf(player)) }
        // An error in a child's expression throws too, and the parent does not start either, as
        // the zero count after three ticks shows.
        assertThrows<ParticleExprParserException> { service.play(origin, badChild, listOf(player)) }
        repeat(3) { StandIn.server.tick() }

        assertEquals(0, player.particles().size)
    }
}
