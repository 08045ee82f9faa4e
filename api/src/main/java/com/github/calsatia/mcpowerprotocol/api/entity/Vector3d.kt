package com.github.calsatia.mcpowerprotocol.api.entity

import kotlin.math.cos
import kotlin.math.sin

/**
 * Position with facing in the world named by [world].
 */
interface Vector3d {
    var world: String?
    var x: Double
    var y: Double
    var z: Double
    var yaw: Double
    var pitch: Double

    /**
     * Moves this position [distance] blocks forward along its yaw and returns it.
     */
    fun addRelativeFront(distance: Double): Vector3d {
        // Yaw 0 faces +z and yaw 90 faces -x.
        val radians = Math.toRadians(yaw)
        x -= sin(radians) * distance
        z += cos(radians) * distance
        return this
    }
}
