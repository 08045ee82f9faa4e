/*
 * Compiles particle expressions with ParticleCompileService and checks the points the resulting
 * function yields for an origin at (100, 64, 0), with one expression for each axis. Each point
 * adds an axis's expression value to the origin's coordinate on that axis. An axis may iterate a
 * range or a list, reuse the variable of another axis, or be a constant. Malformed or conflicting
 * expressions must throw ParticleExprParserException while compiling or producing points.
 */
package com.github.calsatia.mcpowerprotocol.core.impl

import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.core.impl.particle.ParticleExprParserException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import kotlin.streams.toList

class ParticleCompileServiceTest {
    private fun points(x: String, y: String, z: String): List<Vector3d> {
        val particle = ParticleImpl().apply { exprX = x; exprY = y; exprZ = z }
        val origin = Vector3dImpl().apply { this.x = 100.0; this.y = 64.0 }
        // Collects every point the compiled function yields for the origin, in order.
        return ParticleCompileService().compile(particle).function.apply(origin).toList()
    }

    @Test
    fun circleGivesOnePointPerDegreeAroundTheOrigin() {
        val points = points("f(deg[0 until 360]) = sin(radian(deg)) * 10", "1", "f(deg[0 until 360]) = cos(radian(deg)) * 10")

        assertEquals(360, points.size)
        // Degree 90: sin is 1, so x = 100 + 10 = 110; cos is 0, so z = 0; y is 64 + 1.
        assertEquals(110.0, points[90].x, 1e-9)
        assertEquals(65.0, points[90].y, 1e-9)
        assertEquals(0.0, points[90].z, 1e-9)
        // Degree 0: cos is 1, so z is 10.
        assertEquals(10.0, points[0].z, 1e-9)
    }

    @Test
    fun listRangeStepAndOperatorPrecedence() {
        val list = points("f(a[1,2,3]) = a * 2 + 1", "0", "0")
        // a * 2 + 1 for 1, 2 and 3 gives 3, 5 and 7, each added to x 100.
        assertEquals(listOf(103.0, 105.0, 107.0), list.map { it.x })

        // until leaves out the 1, so a step of 0.25 gives 0, 0.25, 0.5 and 0.75; subtraction runs
        // left to right, so t - 1 - 2 = t - 3 and the first x is 100 - 3 = 97.
        val stepped = points("f(t[0 until 1, step=0.25]) = t - 1 - 2", "0", "0")
        assertEquals(listOf(97.0, 97.25, 97.5, 97.75), stepped.map { it.x })
        // The same expression without spaces around the operators must give the same points.
        assertEquals(listOf(97.0, 97.25, 97.5, 97.75), points("f(t[0 until 1, step=0.25]) = t-1-2", "0", "0").map { it.x })

        // ^ binds tightest, then * and % run left to right: for t = 2, (3) * 4 % 5 = 12 % 5 = 2,
        // giving 102; for t = 3, 4 * 4 % 5 = 1, giving 101.
        val bracketed = points("f(t[2,3]) = (t + 1) * 2 ^ 2 % 5", "0", "0")
        assertEquals(listOf(102.0, 101.0), bracketed.map { it.x })
    }

    @Test
    fun axisUsesAnotherAxisWhateverItsPlace() {
        // x uses z's variable even though z is written last; z takes 1 and 2, so x = 100 + 2z
        // gives 102 and 104, while y is the constant 3, making every y 67.
        val points = points("f(z) = z * 2", "3", "f(t[1,2]) = t")

        assertEquals(listOf(102.0, 104.0), points.map { it.x })
        assertEquals(listOf(1.0, 2.0), points.map { it.z })
        assertTrue(points.all { it.y == 67.0 })
    }

    @Test
    fun badExpressionsThrow() {
        // The cases are a symbol that is no operator, an unclosed bracket, a range that runs
        // backwards, an axis name used as a range variable, x and y each defined by the other,
        // ranges of 3 and 4 points on two axes, two variables with lists of different lengths, two
        // terms with no operator between them, and one variable declared twice.
        val bad = listOf(
            Triple("f(t[0 until 3]) = t # 2", "0", "0"),
            Triple("f(t[0 until 3) = t", "0", "0"),
            Triple("f(t[5 until 3]) = t", "0", "0"),
            Triple("f(x[0 until 3]) = x", "0", "0"),
            Triple("f(y) = y", "f(x) = x", "f(t[1,2]) = t"),
            Triple("f(t[0 until 3]) = t", "f(t[0 until 4]) = t", "0"),
            Triple("f(a[1,2], b[1]) = a + b", "0", "0"),
            Triple("f(t[1,2]) = t t", "0", "0"),
            Triple("f(t[1,2], t[1,2]) = t", "0", "0")
        )
        for ((x, y, z) in bad) {
            // The x expression is passed as the message, so a failure names the case.
            assertThrows<ParticleExprParserException>(x) { points(x, y, z) }
        }
    }

    @Test
    fun addRelativeFrontMovesAlongTheYaw() {
        // Yaw 0 moves along +z, so 5 forward from the origin gives z 5.
        val south = Vector3dImpl().addRelativeFront(5.0)
        assertEquals(5.0, south.z, 1e-9)

        // Yaw 90 turns the direction to -x, so x becomes -5 and z stays 0.
        val west = Vector3dImpl().apply { yaw = 90.0 }.addRelativeFront(5.0)
        assertEquals(-5.0, west.x, 1e-9)
        assertEquals(0.0, west.z, 1e-9)
    }
}
