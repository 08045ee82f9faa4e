package com.github.calsatia.mcpowerprotocol.core.impl

import com.fasterxml.jackson.annotation.JsonIncludeProperties
import com.fasterxml.jackson.annotation.JsonPropertyOrder
import com.github.calsatia.mcpowerprotocol.api.entity.Particle
import com.github.calsatia.mcpowerprotocol.api.enumeration.ParticleType

/**
 * Only these names are serialized. type and red/green/blue are left out: type is stored through
 * typeName, and the colours through sizeX/Y/Z.
 */
@JsonIncludeProperties(
    value = [
        "typeName",
        "version",
        "sizeX",
        "sizeY",
        "sizeZ",
        "count",
        "speed",
        "startDelay",
        "stepDelay",
        "duration",
        "colorSize",
        "isLongDistance",
        "exprX",
        "exprY",
        "exprZ",
        "children"
    ]
)
/**
 * Fixes the order of properties in the output.
 */
@JsonPropertyOrder(
    value = [
        "typeName",
        "version",
        "sizeX",
        "sizeY",
        "sizeZ",
        "count",
        "speed",
        "startDelay",
        "stepDelay",
        "duration",
        "colorSize",
        "isLongDistance",
        "exprX",
        "exprY",
        "exprZ",
        "children"
    ]
)
class ParticleImpl : Particle {
    override var typeName: String
        get() = type.minecraftId
        set(value) {
            // An unknown id is ignored, so type keeps its previous value, which defaults to EMPTY.
            val particleType = ParticleType.values().firstOrNull { e -> e.minecraftId == value }
            if (particleType != null) {
                type = particleType
            }
        }

    override var version: String ="1.0"

    /**
     * size of every particle, also called SIZE.
     */
    override var sizeX: Double = 0.0

    /**
     * size of every particle, also called SIZE.
     */
    override var sizeY: Double = 0.0

    /**
     * size of every particle, also called SIZE.
     */
    override var sizeZ: Double = 0.0

    /**
     * size of every particle, also called SIZE.
     */
    override var colorSize: Double = 1.0


    /**
     * amount of particles, also called COUNT.
     */
    override var count: Int = 0

    /**
     * speed parameter of every particle.
     */
    override var speed: Double = 1.0

    /**
     * Amount of delay before this particle is started.
     */
    override var startDelay: Int = 0

    /**
     * Amount of delay every particle point waits.
     */
    override var stepDelay: Int = 0

    /**
     * Amount of ticks the effect runs for.
     */
    override var duration: Int = 0


    /**
     * type of the particle, also called NAME/TYPE.
     */
    override var type: ParticleType = ParticleType.EMPTY

    /**
     * isLongDistance parameter when the particle effect can be seen from a long distance.
     */
    override var isLongDistance: Boolean = false

    // Particle Type inner colors parameters. red, green and blue are actually sizeX, sizeY and sizeZ.
    override var red: Int
        get() {
            // Truncates toward zero. For example, sizeX 12.9 reads as 12.
            return sizeX.toInt()
        }
        set(value) {
            // Setting red to 255 stores sizeX as 255.0, so colour and size share the same field.
            sizeX = value.toDouble()
        }

    override var green: Int
        get() {
            return sizeY.toInt()
        }

        set(value) {
            sizeY = value.toDouble()
        }
    override var blue: Int
        get() {
            return sizeZ.toInt()
        }
        set(value) {
            sizeZ = value.toDouble()
        }

    /**
     * Curve expression for points in x plane.
     */
    override var exprX: String = ""

    /**
     * Curve expression for points in y plane.
     */
    override var exprY: String = ""

    /**
     * Curve expression for points in z plane.
     */
    override var exprZ = ""

    /**
     * Defaults to no nested particles.
     */
    override var children: List<Particle> = emptyList()
}
