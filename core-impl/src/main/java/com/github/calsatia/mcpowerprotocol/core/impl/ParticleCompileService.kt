/*
 * Turns a particle's three axis expressions into a point generator. Each expression is parsed and
 * its parameter counts are checked. The three are then ordered so that an expression reading
 * another axis comes after that axis. The returned function lazily walks that order once per
 * point. Axis results computed earlier in a point are fed to later expressions in place of their
 * own generators, and each point is the origin offset by the three results.
 */
package com.github.calsatia.mcpowerprotocol.core.impl

import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.core.impl.particle.CompiledParticle
import com.github.calsatia.mcpowerprotocol.core.impl.particle.CompiledParticleExpr
import com.github.calsatia.mcpowerprotocol.core.impl.particle.ParticleExprParameter
import com.github.calsatia.mcpowerprotocol.core.impl.particle.ParticleExprParser
import com.github.calsatia.mcpowerprotocol.core.impl.particle.ParticleExprParserException
import com.github.calsatia.mcpowerprotocol.core.impl.particle.ParticleExprScanner
import java.util.function.Function
import java.util.stream.Stream
import kotlin.math.PI
import kotlin.streams.asStream

class ParticleCompileService {
    /**
     * Compiles the given [particle] into a function to generate points on every mathematical point.
     */
    fun compile(particle: Particle): CompiledParticle {
        val xCompiledExpr = compileParticleExpr(particle.exprX)
        val yCompiledExpr = compileParticleExpr(particle.exprY)
        val zCompiledExpr = compileParticleExpr(particle.exprZ)

        val result = ArrayList<Pair<String, CompiledParticleExpr>>()
        // Searches for an ordering of the three axes in which each expression appears only after
        // every axis it reads. For x = t, y = x * 2, z = t the order x, y, z is accepted. An axis
        // that reads itself, or two axes that read each other, yield no order.
        if (!locateGraph(3, null, result, arrayListOf(
                Pair("x", xCompiledExpr),
                Pair("y", yCompiledExpr),
                Pair("z", zCompiledExpr)
            ))
        ) {
            throw ParticleExprParserException("Functions refer to themself as parameter or recursively. Review function parameters!")
        }

        // Constant expressions carry zero and are ignored, and the rest must agree. Counts 50, 0,
        // 50 pass while 50, 20, 50 fail. Three constant expressions also fail, because no count
        // remains.
        if (result.asSequence()
                .map { it.second.amountOfParameter }.
                filter { it != 0 }.
                distinct().
                count() != 1
        ) {
            throw ParticleExprParserException("Expression do independently yield different amount of parameters. All expression need to yield the same amount of parameters. X = ${xCompiledExpr.amountOfParameter} Y = ${yCompiledExpr.amountOfParameter} Z = ${zCompiledExpr.amountOfParameter}.")
        }

        return CompiledParticle(Function<Vector3d, Stream<Vector3d>> { origin ->
            val cache = HashMap<String, HashMap<String, Iterator<Double>>>()
            for (compiledExpr in result) {
                cache[compiledExpr.first] = HashMap()
                for (parameterName in compiledExpr.second.parameterGenerators.keys) {
                    val stream = compiledExpr.second.parameterGenerators[parameterName]!!.get()
                    cache[compiledExpr.first]!![parameterName] = stream.iterator()
                }
            }

            val parameter = ParticleExprParameter()
            sequence {
                // Equals the single non-zero count checked above.
                val amountOfParameter = result.maxOf { it.second.amountOfParameter }
                for (i in 0 until amountOfParameter) {
                    val crossExprMemory = HashMap<String, Double>()
                    for (compiledExpr in result) {
                        // Memory is reset for each expression so values bound for one axis never
                        // carry into the next, and PI is added back each time.
                        parameter.memory.clear()
                        parameter.memory["PI"] = PI

                        val variableGenerators = cache[compiledExpr.first]!!
                        for (parameterName in variableGenerators.keys) {
                            // An axis already evaluated for this point supplies its result instead
                            // of a generator value, and that generator is not advanced.
                            if (crossExprMemory.containsKey(parameterName)) {
                                parameter.memory[parameterName] = crossExprMemory[parameterName]!!
                            } else {
                                val generator = variableGenerators[parameterName]!!
                                parameter.memory[parameterName] = generator.next()
                            }
                        }

                        val expressionResult = compiledExpr.second.function!!.apply(parameter)
                        crossExprMemory[compiledExpr.first] = expressionResult
                    }

                    val newVector = Vector3dImpl()
                    newVector.x = origin.x + crossExprMemory["x"]!!
                    newVector.y = origin.y + crossExprMemory["y"]!!
                    newVector.z = origin.z + crossExprMemory["z"]!!

                    yield(newVector)
                }
            }.asStream()
        })
    }

    /**
     * Constant expressions are returned without a count. Otherwise every generator is run once
     * just to count its values, and all must yield the same number. That number becomes the
     * expression's amountOfParameter, and an expression with no generators fails here.
     */
    private fun compileParticleExpr(expr: String): CompiledParticleExpr {
        val compiledExpression = ParticleExprParser(
            ParticleExprScanner(
                expr
            )
        ).parse()

        if (compiledExpression.constExpr) {
            return compiledExpression
        }

        val differentValues = compiledExpression.parameterGenerators.values
            .asSequence()
            .map { it.get().count() }
            .distinct()
            .toList()

        if (differentValues.size != 1) {
            throw ParticleExprParserException("Expression '${expr}' parameters yield different amount of parameters. Every parameter needs to yield the same amount of values.")
        }

        compiledExpression.amountOfParameter = differentValues[0].toInt()
        return compiledExpression
    }

    /**
     * Backtracking search: a node joins current only once every axis it reads (x, y or z) is
     * already in current. Each remaining item is then tried as the next node, and the search
     * succeeds when current holds targetSize entries. On success current is the evaluation order
     * used by compile.
     */
    private fun locateGraph(
        targetSize: Int,
        node: Pair<String, CompiledParticleExpr>?,
        current: MutableList<Pair<String, CompiledParticleExpr>>,
        available: MutableList<Pair<String, CompiledParticleExpr>>
    ): Boolean {
        if (node != null) {
            // Recursive function check.
            // Parameter itself not included = catch circle case.
            // Parameter not included = catch missing.
            // Verify dependencies first.
            if (node.second.parameterGenerators.containsKey("x")) {
                if (current.firstOrNull { e -> e.first == "x" } == null) {
                    return false
                }
            }

            if (node.second.parameterGenerators.containsKey("y")) {
                if (current.firstOrNull { e -> e.first == "y" } == null) {
                    return false
                }
            }

            if (node.second.parameterGenerators.containsKey("z")) {
                if (current.firstOrNull { e -> e.first == "z" } == null) {
                    return false
                }
            }

            current.add(node)
        }

        // Iterates over a copy so items can be removed from and restored to available during
        // recursion.
        for (item in available.toTypedArray()) {
            available.remove(item)
            if (locateGraph(targetSize, item, current, available)) {
                return true
            }
            available.add(item)
        }

        return current.size == targetSize
    }
}
