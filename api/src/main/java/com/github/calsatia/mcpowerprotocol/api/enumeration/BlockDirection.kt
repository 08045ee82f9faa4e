/*
 * Six axis-aligned directions, paired as opposites: down/up, north/south, west/east.
 */
package com.github.calsatia.mcpowerprotocol.api.enumeration

/**
 * Enumeration of directions.
 */
enum class BlockDirection {
    /**
     * Declaration order fixes ordinals, from DOWN at 0 to EAST at 5.
     */
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
