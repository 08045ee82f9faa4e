package com.github.calsatia.mcpowerprotocol.api.enumeration

/**
 * Minecraft inventory types with their type ids.
 */
enum class InventoryType(val typeId: Int) {
    /**
     * Type ids here follow declaration order, starting at zero for one row.
     */
    GENERIC_9X1(0),
    GENERIC_9X2(1)
}
