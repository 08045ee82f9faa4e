/*
 * Converts between Bukkit ItemStacks and a serializable Item holding a type name, amount, display
 * name, lore and NBT text, using reflection into server classes whose names contain VERSION and
 * are resolved through findClazz. Every reflective handle is lazy, so a missing class or member
 * only fails on first use. toItemStack resolves the material through locateMaterial, parses the
 * NBT text, attaches it through a server-side copy and then applies name and lore. toItem goes the
 * other way, reading the tag from a server-side copy. Two HashMaps cache name lookups across
 * calls.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.CoreItemService
import com.github.calsatia.mcpowerprotocol.api.accessible
import com.github.calsatia.mcpowerprotocol.api.item
import com.github.calsatia.mcpowerprotocol.api.translateChatColors
import com.github.calsatia.mcpowerprotocol.api.entity.Item
import com.github.calsatia.mcpowerprotocol.api.bukkit.findClazz

import java.util.Locale

import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.Plugin

class ItemServiceImpl(private val plugin: Plugin) : CoreItemService {
    /**
     * Only the keys of this static map are used, as Material constants searched first by
     * locateMaterial.
     */
    private val nmsMaterialItemMap by lazy {
        plugin.findClazz("org.bukkit.craftbukkit.VERSION.util.CraftMagicNumbers").getDeclaredField("MATERIAL_ITEM")
            .accessible().get(null) as Map<*, *>
    }

    private val nmsMaterialBlockMap by lazy {
        plugin.findClazz(
            "org.bukkit.craftbukkit.VERSION.util.CraftMagicNumbers"
        ).getDeclaredField("MATERIAL_BLOCK")
            .accessible().get(null) as Map<*, *>
    }

    private val nmsMaterialFluidMap by lazy {
        plugin.findClazz(
            "org.bukkit.craftbukkit.VERSION.util.CraftMagicNumbers"
        ).getDeclaredField("MATERIAL_FLUID").accessible().get(null) as Map<*, *>
    }

    /**
     * The private name field of java.lang.Enum gives each Material constant's declared name, for
     * example STONE.
     */
    private val nameField by lazy {
        Enum::class.java.getDeclaredField("name").accessible()
    }

    private val idField by lazy {
        // Read only when the identifier is a plain integer.
        Material::class.java.getDeclaredField("id").accessible()
    }

    /**
     * parse(String) is static and invoked with a null receiver, turning NBT text into an
     * NBTTagCompound.
     */
    private val mojangsonParse by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.MojangsonParser").getDeclaredMethod(
            "parse",
            String::class.java
        )
    }

    internal val nmsItemStackClass by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.ItemStack")
    }

    private val craftItemStackClass by lazy {
        plugin.findClazz("org.bukkit.craftbukkit.VERSION.inventory.CraftItemStack")
    }

    /**
     * asNMSCopy is static and invoked with a null receiver; it returns a server-side stack
     * separate from the Bukkit one.
     */
    internal val craftItemNMSCopy by lazy {
        craftItemStackClass.getDeclaredMethod("asNMSCopy", ItemStack::class.java)
    }

    private val bukkitCopy by lazy {
        craftItemStackClass.getDeclaredMethod("asBukkitCopy", nmsItemStackClass)
    }

    private val nbtTagClass by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.NBTTagCompound")
    }

    private val getTagItemStackMethod by lazy {
        nmsItemStackClass.getDeclaredMethod("getTag")
    }

    private val setTagItemStackMethod by lazy {
        nmsItemStackClass.getDeclaredMethod("setTag", nbtTagClass)
    }

    private val getIntNbtValue by lazy {
        nbtTagClass.getDeclaredMethod("getInt", String::class.java)
    }

    /**
     * Cached items to locate the enums.
     */
    private val cache = HashMap<String, Material>()
    /**
     * Entries are never removed, and cache is keyed by the raw identifier, so "minecraft:stone"
     * and "STONE" become two entries for one Material.
     */
    private val oppositeCache = HashMap<Material, String>()

    /**
     * Creates an ItemStack from this Item.
     */
    override fun <I> toItemStack(item: Item): I {
        // An unknown type name throws here, before any stack is built.
        val material = locateMaterial(item.typeName)
        var result = ItemStack(material, item.amount)

        if (item.nbt != null) {
            val nbtData = try {
                mojangsonParse.invoke(null, item.nbt)
            } catch (ex: Exception) {
                throw RuntimeException("NBT Tag '${item.nbt}' cannot be parsed.", ex)
            }

            // Only a positive Damage rebuilds the stack with that durability, for example Damage 5
            // gives ItemStack(material, amount, 5).
            val damage = getIntNbtValue.invoke(nbtData, "Damage") as Int
            if (damage > 0) {
                result = ItemStack(material, item.amount, damage.toShort())
            }

            // The parsed tag replaces the copy's whole tag, and asBukkitCopy yields a new stack;
            // display name and lore are applied afterwards, so they override any set by the NBT
            // text.
            val nmsItemStack = craftItemNMSCopy.invoke(null, result)
            setTagItemStackMethod.invoke(nmsItemStack, nbtData)

            result = bukkitCopy.invoke(null, nmsItemStack) as ItemStack
        }

        // Bukkit hands out meta as a copy, so edits only take effect once it is assigned back.
        if (item.displayName != null && result.itemMeta != null) {
            val meta = result.itemMeta!!
            meta.setDisplayName(item.displayName!!.translateChatColors())
            result.itemMeta = meta
        }

        if (item.lore != null && result.itemMeta != null) {
            val meta = result.itemMeta!!
            meta.lore = item.lore!!.map { it.translateChatColors() }
            result.itemMeta = meta
        }

        return result as I
    }

    /**
     * Creates a serializable Item from the given ItemStack.
     */
    override fun <I> toItem(itemStack: I): Item {
        // Any other type fails with IllegalArgumentException.
        require(itemStack is ItemStack)

        val result = item {
            // getType, since the server's own stacks keep their material in a native handle.
            typeName = locateMaterialName(itemStack.type)
            amount = itemStack.amount
            displayName = itemStack.itemMeta?.displayName
            lore = itemStack.itemMeta?.lore
        }

        // A stack without a tag leaves nbt null, which toItemStack then skips.
        val nmsItemStack = craftItemNMSCopy.invoke(null, itemStack)
        val nbtData = getTagItemStackMethod.invoke(nmsItemStack)

        result.nbt = nbtData?.toString()

        return result
    }

    /**
     * Locates the material name for the given material.
     */
    private fun locateMaterialName(material: Material): String {
        if (oppositeCache.containsKey(material)) {
            return oppositeCache[material]!!
        }

        // Yields the bare enum name, for example "STONE" with no "minecraft:" prefix, which
        // locateMaterial accepts again.
        val name = nameField.get(material) as String

        oppositeCache[material] = name

        return name
    }

    /**
     * Locate the material by the given name.
     */
    private fun locateMaterial(identifier: String): Material {
        if (cache.containsKey(identifier)) {
            return cache[identifier]!!
        }

        // "minecraft:stone" becomes "STONE"; lookups then run through items, blocks, fluids,
        // numeric id and Material.getMaterial, and the first match is cached.
        val minecraftId = identifier.replace("minecraft:", "").toUpperCase(Locale.ENGLISH)

        // Internally bukkit uses "STONE" but external Application will use "minecraft:stone".
        for (nmsMaterial in nmsMaterialItemMap.keys) {
            val nmsId = nameField.get(nmsMaterial) as String

            if (nmsId == minecraftId) {
                return (nmsMaterial as Material).also { cache[identifier] = it }
            }
        }

        for (nmsMaterial in nmsMaterialBlockMap.keys) {
            val nmsId = nameField.get(nmsMaterial) as String

            if (nmsId == minecraftId) {
                return (nmsMaterial as Material).also { cache[identifier] = it }
            }
        }

        // Only the key is used, as in the two loops above.
        for ((fluidMaterial, _) in nmsMaterialFluidMap.entries) {
            val nmsId = nameField.get(fluidMaterial) as String

            if (nmsId == minecraftId) {
                return (fluidMaterial as Material).also { cache[identifier] = it }
            }
        }

        // "1" matches the constant whose id field equals 1.
        if (identifier.toIntOrNull() != null) {
            val rawId = identifier.toInt()

            for (material in Material::class.java.enumConstants) {
                val currentId = idField.get(material) as Int

                if (currentId == rawId) {
                    return material.also { cache[identifier] = it }
                }
            }
        }

        // Any exception from getMaterial is dropped, so the lookup falls through to the error
        // below.
        try {
            val material = Material.getMaterial(minecraftId)

            if (material != null) {
                return material.also { cache[identifier] = it }
            }
        } catch (e: Exception) {
        }

        // Failures are not cached, so each retry repeats the full scan.
        throw RuntimeException("Material name '$identifier' is not recognized by Minecraft!")
    }
}
