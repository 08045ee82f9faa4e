/*
 * Holds an expression's mutable state: named suppliers of Double streams, an optional function
 * over ParticleExprParameter, a parameter count and a constant flag.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.particle

import java.util.function.Function
import java.util.function.Supplier
import java.util.stream.Stream

class CompiledParticleExpr {
    var parameterGenerators = HashMap<String, Supplier<Stream<Double>>>()
    /**
     * Starts as null, so callers must check it before applying it.
     */
    var function: Function<ParticleExprParameter, Double>? = null
    var amountOfParameter = 0
    var constExpr = false
}
