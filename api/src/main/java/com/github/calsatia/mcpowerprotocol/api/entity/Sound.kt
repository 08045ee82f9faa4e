package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Sound by its name with pitch and volume.
 */
interface Sound {
    var name: String
    var pitch: Double
    var volume: Double
}
