/*
 * Checks conversion between the API's item objects and Bukkit ItemStacks. A numeric type name and
 * raw NBT resolve to material, damage and tag, and convert back unchanged. A subclass that
 * overrides type and amount is read through its getters. & codes in display name and lore become §
 * codes. An unknown material or broken NBT throws a message that quotes the bad input.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.bukkit.toItem
import com.github.calsatia.mcpowerprotocol.api.bukkit.toItemStack
import com.github.calsatia.mcpowerprotocol.api.item
import com.github.calsatia.mcpowerprotocol.core.bukkit.StandIn
import net.minecraft.server.v1_16_R3.MojangsonParser
import org.bukkit.Material
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ItemServiceImplTest {
    init {
        // Touching the shared application starts it before any item is converted.
        StandIn.application
    }

    private fun ItemStack.fields() = listOf(type, amount, durability, CraftItemStack.asNMSCopy(this).tag?.toString())

    @Test
    fun itemsConvertBothWays() {
        val nbt = "{display:{Name:\"{\\\"text\\\":\\\"Sword of Power\\\"}\"}, Damage:2}"
        // Parsing and printing again gives the tag's normal text, so the comparison does not hang
        // on the spacing of the literal.
        val tag = MojangsonParser.parse(nbt).toString()
        val stack = item {
            typeName = "3"
            this.nbt = nbt
        }.toItemStack()
        // The Damage:2 in the NBT shows up as durability 2, and the type name 3 is expected to
        // give DIRT.
        assertEquals(listOf(Material.DIRT, 1, 2.toShort(), tag), stack.fields())

        val item = stack.toItem()
        assertEquals(listOf("DIRT", 1, tag), listOf(item.typeName, item.amount, item.nbt))
        assertEquals(stack.fields(), item.toItemStack().fields())

        // Like the server's own stacks, this one keeps its material and amount outside the base class.
        val held = object : ItemStack(Material.AIR, 0) {
            override fun getType() = Material.STONE
            override fun getAmount() = 5
        }.toItem()
        assertEquals(listOf("STONE", 5), listOf(held.typeName, held.amount))

        val stone = item {
            typeName = "minecraft:stone"
            amount = 5
            displayName = "&cRuby"
            lore = listOf("&lHeavy", "plain")
        }.toItemStack()
        assertEquals(listOf(Material.STONE, 5), listOf(stone.type, stone.amount))
        // The & colour codes come back as § codes in both the display name and the lore.
        assertEquals("§cRuby", stone.itemMeta!!.displayName)
        assertEquals(listOf("§lHeavy", "plain"), stone.itemMeta!!.lore)
    }

    @Test
    fun unknownNamesAndBadNbtThrow() {
        val unknown = assertThrows<RuntimeException> { item { typeName = "minecraft:unobtainium" }.toItemStack() }
        assertEquals("Material name 'minecraft:unobtainium' is not recognized by Minecraft!", unknown.message)

        // The NBT literal is cut off after the colon, so parsing fails and the message quotes it
        // whole.
        val bad = assertThrows<RuntimeException> { item { typeName = "STONE"; nbt = "{Damage:" }.toItemStack() }
        assertEquals("NBT Tag '{Damage:' cannot be parsed.", bad.message)
    }
}
