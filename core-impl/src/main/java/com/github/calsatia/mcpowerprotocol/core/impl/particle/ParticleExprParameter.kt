/*
 * Carries named Double values in a mutable HashMap keyed by String.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.particle

class ParticleExprParameter {
    val memory: MutableMap<String, Double> = HashMap()
}
