package com.github.calsatia.mcpowerprotocol.api

import com.github.calsatia.mcpowerprotocol.api.entity.Item

interface CoreItemService {
    /**
     * Converts the given [item] to a ItemStack.
     */
    fun <I> toItemStack(item: Item):I

    /**
     * Converts the given ItemStack [item] to an Item.
     */
    fun <I> toItem(item:I): Item
}
