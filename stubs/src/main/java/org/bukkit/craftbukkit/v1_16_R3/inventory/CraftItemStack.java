// Stand-in for CraftBukkit: what the project, its tests and the host use.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import net.minecraft.server.v1_16_R3.NBTTagCompound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Copies stacks between the Bukkit API and the server: material, amount, tag (damage as tag Damage). */
public final class CraftItemStack {
    private CraftItemStack() {
    }

    /** The server's copy; an empty AIR stack for null. */
    public static net.minecraft.server.v1_16_R3.ItemStack asNMSCopy(ItemStack stack) {
        if (stack == null) {
            return new net.minecraft.server.v1_16_R3.ItemStack(org.bukkit.Material.AIR, 0);
        }
        net.minecraft.server.v1_16_R3.ItemStack nms = new net.minecraft.server.v1_16_R3.ItemStack(stack.getType(), stack.getAmount());
        ItemMeta meta = stack.getItemMeta();
        NBTTagCompound tag = meta == null ? new NBTTagCompound() : ((CraftMetaItem) meta).getTag();
        if (stack.getDurability() > 0) {
            tag.put("Damage", (int) stack.getDurability());
        }
        nms.setTag(tag.isEmpty() ? null : tag);
        return nms;
    }

    /** The Bukkit copy; tag Damage becomes the durability. */
    public static ItemStack asBukkitCopy(net.minecraft.server.v1_16_R3.ItemStack nms) {
        NBTTagCompound tag = nms.getTag();
        ItemStack stack = new ItemStack(nms.getMaterial(), nms.getCount(), (short) (tag == null ? 0 : tag.getInt("Damage")));
        if (tag != null) {
            stack.setItemMeta(new CraftMetaItem(tag.copy()));
        }
        return stack;
    }
}
