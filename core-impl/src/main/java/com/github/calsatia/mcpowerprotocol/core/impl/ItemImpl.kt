package com.github.calsatia.mcpowerprotocol.core.impl

import com.github.calsatia.mcpowerprotocol.api.entity.Item

/**
 * Amount starts at one, every other field empty.
 */
class ItemImpl : Item {
    override var typeName: String = ""
    override var amount: Int = 1
    override var nbt: String? = null
    override var displayName: String? = null
    override var lore: List<String>? = null
}
