package com.github.calsatia.mcpowerprotocol.core.impl.particle

/**
 * Thrown whenever the particle expr parser faces an error.
 * @param[message] message message.
 */
class ParticleExprParserException(message: String) : RuntimeException(message)
