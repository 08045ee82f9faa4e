package com.github.calsatia.mcpowerprotocol.api.service

import com.github.calsatia.mcpowerprotocol.api.entity.RaycastResult
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d

/**
 * Raycast Service.
 */
interface RaycastService {
    /**
     * Casts a ray with the given direction against the blocks of the world.
     */
    fun rayCastBlocks(position: Vector3d, motion: Vector3d): RaycastResult

    /**
     * Casts a ray with the given direction against the entities of the world.
     */
    fun rayCastEntities(position: Vector3d, motion: Vector3d): RaycastResult

    /**
     * Casts a ray with the given direction against the entities, blocks of the world.
     */
    fun rayCastBlockAndEntities(position: Vector3d, motion: Vector3d): RaycastResult
}
