// Stand-in for the Bukkit API: called members only.
package org.bukkit;

/** Materials with their legacy numeric ids. */
public enum Material {
    AIR(0, true, false), STONE(1, true, true), GRASS_BLOCK(2, true, true), DIRT(3, true, true),
    COBBLESTONE(4, true, true), WATER(8, true, false), LAVA(10, true, false), SAND(12, true, true),
    GLASS(20, true, true), APPLE(260, false, false), DIAMOND_SWORD(276, false, false), STICK(280, false, false);

    private final int id;
    private final boolean block;
    private final boolean solid;

    Material(int id, boolean block, boolean solid) {
        this.id = id;
        this.block = block;
        this.solid = solid;
    }

    /** The legacy numeric id. */
    public int getId() {
        return id;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isSolid() {
        return solid;
    }

    /** The material of that exact name, or null. */
    public static Material getMaterial(String name) {
        for (Material m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
