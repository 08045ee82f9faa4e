package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.entity.RaycastResult
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.api.enumeration.BlockDirection
import com.github.calsatia.mcpowerprotocol.api.service.RaycastService
import com.github.calsatia.mcpowerprotocol.core.impl.Vector3dImpl
import org.bukkit.Bukkit
import org.bukkit.World
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Casts rays through the Bukkit world named by the position. A ray covers the length of its
 * motion; t runs from 0 at the position to 1 at position + motion.
 */
class RaycastServiceImpl : RaycastService {
    override fun rayCastBlocks(position: Vector3d, motion: Vector3d): RaycastResult =
        castBlocks(position, motion) ?: miss(position, motion)

    override fun rayCastEntities(position: Vector3d, motion: Vector3d): RaycastResult =
        castEntities(position, motion) ?: miss(position, motion)

    override fun rayCastBlockAndEntities(position: Vector3d, motion: Vector3d): RaycastResult =
        listOfNotNull(castBlocks(position, motion), castEntities(position, motion))
            .minByOrNull { distanceSquared(position, it.position) } ?: miss(position, motion)

    /**
     * Visits every block the ray passes, in order (Amanatides-Woo), up to the first solid one.
     */
    private fun castBlocks(position: Vector3d, motion: Vector3d): RaycastResult? {
        val world = world(position)
        val start = doubleArrayOf(position.x, position.y, position.z)
        val dir = doubleArrayOf(motion.x, motion.y, motion.z)
        val cell = IntArray(3) { floor(start[it]).toInt() }
        val step = IntArray(3) { if (dir[it] > 0) 1 else -1 }
        val tDelta = DoubleArray(3) { abs(1.0 / dir[it]) }
        val tMax = DoubleArray(3) {
            when {
                dir[it] > 0 -> (cell[it] + 1 - start[it]) / dir[it]
                dir[it] < 0 -> (cell[it] - start[it]) / dir[it]
                else -> Double.POSITIVE_INFINITY
            }
        }
        // The block the ray starts in counts as entered through the face it points away from.
        var axis = (0..2).maxByOrNull { abs(dir[it]) }!!
        var t = 0.0

        while (t <= 1.0) {
            if (world.getBlockAt(cell[0], cell[1], cell[2]).type.isSolid) {
                return RaycastResult(at(position, motion, t), face(axis, step[axis]))
            }
            axis = (0..2).minByOrNull { tMax[it] }!!
            t = tMax[axis]
            cell[axis] += step[axis]
            tMax[axis] += tDelta[axis]
        }
        return null
    }

    /**
     * Slab test against each entity's box (x and z centred on its location, from the feet up);
     * entities whose box the ray starts in are not entered.
     */
    private fun castEntities(position: Vector3d, motion: Vector3d): RaycastResult? {
        val start = doubleArrayOf(position.x, position.y, position.z)
        val dir = doubleArrayOf(motion.x, motion.y, motion.z)
        var best: Pair<Double, Int>? = null

        for (entity in world(position).entities) {
            val location = entity.location
            val half = entity.width / 2
            val low = doubleArrayOf(location.x - half, location.y, location.z - half)
            val high = doubleArrayOf(location.x + half, location.y + entity.height, location.z + half)
            var enter = Double.NEGATIVE_INFINITY
            var exit = Double.POSITIVE_INFINITY

            for (i in 0..2) {
                if (dir[i] == 0.0) {
                    if (start[i] < low[i] || start[i] > high[i]) exit = Double.NEGATIVE_INFINITY
                } else {
                    val a = (low[i] - start[i]) / dir[i]
                    val b = (high[i] - start[i]) / dir[i]
                    enter = max(enter, min(a, b))
                    exit = min(exit, max(a, b))
                }
            }

            if (enter in 0.0..1.0 && enter <= exit && (best == null || enter < best.first)) {
                best = Pair(enter, entity.entityId)
            }
        }
        return best?.let { RaycastResult(at(position, motion, it.first), entityId = it.second) }
    }

    private fun world(position: Vector3d): World =
        requireNotNull(position.world?.let { Bukkit.getWorld(it) }) { "World '${position.world}' does not exist." }

    /**
     * The face a ray moving by [step] along [axis] (0 x, 1 y, 2 z) enters.
     */
    private fun face(axis: Int, step: Int): BlockDirection = when (axis) {
        0 -> if (step > 0) BlockDirection.WEST else BlockDirection.EAST
        1 -> if (step > 0) BlockDirection.DOWN else BlockDirection.UP
        else -> if (step > 0) BlockDirection.NORTH else BlockDirection.SOUTH
    }

    private fun miss(position: Vector3d, motion: Vector3d) = RaycastResult(at(position, motion, 1.0))

    private fun at(position: Vector3d, motion: Vector3d, t: Double): Vector3d = Vector3dImpl().also {
        it.world = position.world
        it.x = position.x + motion.x * t
        it.y = position.y + motion.y * t
        it.z = position.z + motion.z * t
    }

    private fun distanceSquared(a: Vector3d, b: Vector3d): Double =
        (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) + (a.z - b.z) * (a.z - b.z)
}
