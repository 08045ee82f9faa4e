// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

import org.bukkit.Material;

/** The server's item stack: material, count and NBT tag. */
public class ItemStack {
    private final Material material;
    private final int count;
    private NBTTagCompound tag;

    public ItemStack(Material material, int count) {
        this.material = material;
        this.count = count;
    }

    public Material getMaterial() {
        return material;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return material == Material.AIR || count <= 0;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }
}
