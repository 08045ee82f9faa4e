/*
 * Casts rays through a world holding two stone blocks and one player, then checks where each cast
 * stops, which block face it entered and which entity it hit. A ray starts at position and runs
 * for the length of motion; when it hits nothing it ends at position plus motion with neither a
 * face nor an entity. The blocks and the player are set up once in the companion object, so every
 * test shares them.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.bukkit.toVector3d
import com.github.calsatia.mcpowerprotocol.api.entity.RaycastResult
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.enumeration.BlockDirection
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn
import org.bukkit.Location
import org.bukkit.Material
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RaycastServiceImplTest {
    private val service = StandIn.application.createRayCastService()

    companion object {
        /**
         * Stone at (1005, 64, 1000) and (1000, 65, 1008), a player standing at (1000.5, 64, 1010.5).
         */
        private val target = StandIn.join("rc1", 1000.5, 64.0, 1010.5).also {
            // Set when the companion is first used, so every test sees both stones and the same
            // player.
            StandIn.world.getBlockAt(1005, 64, 1000).type = Material.STONE
            StandIn.world.getBlockAt(1000, 65, 1008).type = Material.STONE
        }
    }

    private fun vec(x: Double, y: Double, z: Double): Vector3d = Location(StandIn.world, x, y, z).toVector3d()

    /**
     * Compares the hit point on each axis to within 1e-9; direction and id must both be null when
     * no face or entity was hit.
     */
    private fun assertHit(x: Double, y: Double, z: Double, direction: BlockDirection?, id: Int?, result: RaycastResult) {
        assertEquals("world", result.position.world)
        assertEquals(x, result.position.x, 1e-9)
        assertEquals(y, result.position.y, 1e-9)
        assertEquals(z, result.position.z, 1e-9)
        assertEquals(direction, result.blockDirection)
        assertEquals(id, result.entityId)
    }

    @Test
    fun blockHitGivesEntryPointAndFace() {
        // Passes over the corner of (1004, 64) and enters the stone from the west.
        assertHit(1005.0, 64.95, 1000.5, BlockDirection.WEST, null, service.rayCastBlocks(vec(1004.0, 65.5, 1000.5), vec(2.0, -1.1, 0.0)))
        // Straight down onto the stone at y 64, whose top is at y 65, so the ray enters through
        // the UP face at y 65.
        assertHit(1005.5, 65.0, 1000.5, BlockDirection.UP, null, service.rayCastBlocks(vec(1005.5, 69.5, 1000.5), vec(0.0, -10.0, 0.0)))
    }

    @Test
    fun entityHitGivesItsIdThroughBlocks() {
        // Along z at y 65.5 this ray crosses the stone at (1000, 65, 1008), but an entity cast
        // ignores blocks and stops at the player's box, which spans z 1010.2 to 1010.8.
        val result = service.rayCastEntities(vec(1000.5, 65.5, 1005.5), vec(0.0, 0.0, 10.0))
        assertHit(1000.5, 65.5, 1010.2, null, target.entityId, result)
    }

    @Test
    fun rayHittingNothingEndsAtPositionPlusMotion() {
        val result = service.rayCastBlockAndEntities(vec(1000.5, 70.0, 1020.5), vec(3.0, 4.0, 0.0))
        // (1000.5, 70, 1020.5) plus (3, 4, 0) gives (1003.5, 74, 1020.5).
        assertHit(1003.5, 74.0, 1020.5, null, null, result)
        // Too short to reach the stone.
        assertHit(1003.0, 64.5, 1000.5, null, null, service.rayCastBlocks(vec(1000.0, 64.5, 1000.5), vec(3.0, 0.0, 0.0)))
    }

    @Test
    fun combinedCastPicksTheNearer() {
        val blockFirst = service.rayCastBlockAndEntities(vec(1000.5, 65.5, 1005.5), vec(0.0, 0.0, 10.0))
        // Heading +z from 1005.5, the stone's north face at z 1008 comes before the player's box
        // at 1010.2.
        assertHit(1000.5, 65.5, 1008.0, BlockDirection.NORTH, null, blockFirst)
        val entityFirst = service.rayCastBlockAndEntities(vec(1000.5, 65.5, 1015.5), vec(0.0, 0.0, -10.0))
        // Heading -z from 1015.5, the player's side at z 1010.8 comes first, and the stone lies
        // beyond it.
        assertHit(1000.5, 65.5, 1010.8, null, target.entityId, entityFirst)
    }
}
