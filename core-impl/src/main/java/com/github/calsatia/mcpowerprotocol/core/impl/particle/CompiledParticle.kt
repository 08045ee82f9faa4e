/*
 * Wraps one function that maps a Vector3d to a stream of Vector3d values.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.particle

import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import java.util.function.Function
import java.util.stream.Stream

class CompiledParticle(
    val function: Function<Vector3d, Stream<Vector3d>>
)
