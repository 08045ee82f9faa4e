package com.github.calsatia.mcpowerprotocol.core.impl

import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d

/**
 * Every coordinate starts at zero and the world unset.
 */
class Vector3dImpl : Vector3d {
    override var world: String? = null
    override var x: Double = 0.0
    override var y: Double = 0.0
    override var z: Double = 0.0
    override var yaw: Double = 0.0
    override var pitch: Double = 0.0
}
