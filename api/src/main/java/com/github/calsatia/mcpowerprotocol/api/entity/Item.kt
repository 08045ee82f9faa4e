package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Serializable item: material name, minecraft id or number, with optional NBT, name and lore.
 */
interface Item {
    var typeName: String
    var amount: Int
    var nbt: String?
    var displayName: String?
    var lore: List<String>?
}
