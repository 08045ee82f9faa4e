// Stand-in for CraftBukkit: what the project, its tests and the host use.
package org.bukkit.craftbukkit.v1_16_R3.util;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Material;

/** The server's materials by kind, each mapped to its legacy id. */
public final class CraftMagicNumbers {
    public static final Map<Material, Integer> MATERIAL_ITEM = new EnumMap<>(Material.class);
    public static final Map<Material, Integer> MATERIAL_BLOCK = new EnumMap<>(Material.class);
    public static final Map<Material, Integer> MATERIAL_FLUID = new EnumMap<>(Material.class);

    static {
        for (Material m : Material.values()) {
            if (m == Material.WATER || m == Material.LAVA) {
                MATERIAL_FLUID.put(m, m.getId());
            } else if (m != Material.AIR) {
                MATERIAL_ITEM.put(m, m.getId());
            }
            if (m.isBlock()) {
                MATERIAL_BLOCK.put(m, m.getId());
            }
        }
    }

    private CraftMagicNumbers() {
    }
}
