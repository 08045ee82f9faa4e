package com.github.calsatia.mcpowerprotocol.api.enumeration

/**
 * Enumeration of all common Minecraft particles.
 */
enum class ParticleType(
    /**
     * Original particle id of Minecraft.
     */
    val minecraftId: String,
    /**
     * Id of the protocol of Minecraft.
     * Is -1 for empty particles.
     */
    val protocolId: Int

) {
    /**
     * Each entry keeps the namespaced name and the numeric id side by side.
     */
    EMPTY("minecraft:empty", -1),
    DUST("minecraft:dust", 14)
}
