package com.github.calsatia.mcpowerprotocol.api.enumeration

/**
 * Minecraft Entity types with their packet ids.
 */
enum class EntityType(val packetId: Int) {
    /**
     * Uses -1 instead of a packet id, like the empty particle type.
     */
    EMPTY(-1),
    ARMOR_STAND(30),
    SLIME(55)
}
