package com.github.calsatia.mcpowerprotocol.api.entity

import com.github.calsatia.mcpowerprotocol.api.enumeration.ParticleType

/**
 * Particle effect whose points are given by the expressions [exprX], [exprY] and [exprZ].
 */
interface Particle {
    var typeName: String
    var version: String
    var sizeX: Double
    var sizeY: Double
    var sizeZ: Double
    var colorSize: Double
    var count: Int
    var speed: Double
    var startDelay: Int
    var stepDelay: Int
    var duration: Int
    var type: ParticleType
    var isLongDistance: Boolean
    var red: Int
    var green: Int
    var blue: Int
    var exprX: String
    var exprY: String
    var exprZ: String
    var children: List<Particle>
}
