package com.github.calsatia.mcpowerprotocol.api.entity

import com.github.calsatia.mcpowerprotocol.api.enumeration.BlockDirection

/**
 * Result of a ray cast. A block hit has a [blockDirection], an entity hit an [entityId]; when
 * nothing was hit both are null.
 */
data class RaycastResult(
    /**
     * Where the ray stopped: the hit point, or its end when nothing was hit.
     */
    val position: Vector3d,
    /**
     * Face of the hit block that the ray entered.
     */
    val blockDirection: BlockDirection? = null,
    /**
     * Id of the hit entity.
     */
    val entityId: Int? = null
)
