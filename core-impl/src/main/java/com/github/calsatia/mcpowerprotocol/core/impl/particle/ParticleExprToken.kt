/*
 * Pairs a token kind with its text, which defaults to empty.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.particle

internal data class ParticleExprToken(
    val exprTokenType: ParticleExprTokenType,
    val str: String = ""
)
