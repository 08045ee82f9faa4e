package com.github.calsatia.mcpowerprotocol.api.service

import com.github.calsatia.mcpowerprotocol.api.entity.PathPoint
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d

/**
 * Service to calculate paths.
 */
interface PathfinderService {
    /**
     * Calculates a walking path according to the given parameters.
     */
    fun calculateWalkingPath(source: Vector3d, target: Vector3d): List<PathPoint>
}
