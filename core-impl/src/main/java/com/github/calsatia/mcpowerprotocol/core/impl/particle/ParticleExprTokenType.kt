/*
 * Lists the token kinds of the particle expression language, each with a precedence level,
 * operator and method flags, and an optional two-argument function over doubles. Kinds without a
 * function, such as EQUALS, VARIABLE or COMMA, keep the defaults: level 0, both flags false and a
 * null function.
 */
package com.github.calsatia.mcpowerprotocol.core.impl.particle

import java.util.function.BiFunction
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * Methods take only the first operand; the second one is ignored.
 */
internal enum class ParticleExprTokenType(
        val precedenceLevel : Int = 0,
        val isOperator : Boolean = false,
        val isMethod : Boolean = false,
        val function : BiFunction<Double, Double, Double>? = null
) {
    FUNCTION_DEFINITION,
    /**
     * Both brackets sit at level 1, below every operator, and carry no function.
     */
    ROUND_BRACKET_OPEN(1),
    ROUND_BRACKET_CLOSE(1),
    /**
     * Sine, cosine and tangent take radians, as kotlin.math does; MATH_TODEGREE and MATH_TORADIAN
     * convert between the two units.
     */
    MATH_SIN(5, true, true, BiFunction { item1, _ -> sin(item1) }),
    MATH_COS(5, true, true, BiFunction { item1, _ -> cos(item1) }),
    MATH_TAN(5, true, true, BiFunction { item1, _ -> tan(item1) }),
    MATH_TODEGREE(5, true, true, BiFunction { item1, _ -> Math.toDegrees(item1) }),
    MATH_TORADIAN(5, true, true, BiFunction { item1, _ -> Math.toRadians(item1) }),
    EQUALS,
    STEP,
    PLUS(3, true, false, BiFunction { item1, item2 -> item1 + item2 }),
    MINUS(3, true, false, BiFunction { item1, item2 -> item1 - item2 }),
    DIVIDE(4, true, false, BiFunction { item1, item2 -> item1 / item2 }),
    MULTIPLY(4, true, false, BiFunction { item1, item2 -> item1 * item2 }),
    /**
     * Exponential shares level 5 with the methods, so Math.pow(2.0, 3.0) gives 8.0.
     */
    EXPONENTIAL(5, true, false, BiFunction { item1, item2 -> Math.pow(item1, item2) }),
    VARIABLE,
    RANGE_OPEN,
    RANGE_CLOSE,
    KEYWORD_UNTIL,
    /**
     * Modulo ranks with multiply and divide; rem keeps the dividend's sign: -7 rem 3 is -1.0.
     */
    MODULO(4, true, false, BiFunction { item1, item2 -> item1.rem(item2) }),
    CONST,
    COMMA,
    EOF
}
