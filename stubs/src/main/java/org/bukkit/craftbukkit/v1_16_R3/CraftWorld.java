// Stand-in for CraftBukkit: what the project, its tests and the host use.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** A world: its entities (players too) and its blocks, AIR until set. */
public class CraftWorld implements World {
    private final String name;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<String, Material> blocks = new ConcurrentHashMap<>();

    public CraftWorld(String name) {
        this.name = name;
    }

    void addEntity(Entity entity) {
        entities.add(entity);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Player> getPlayers() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    @Override
    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        // Blocks live only in this map under their x,y,z key, without chunks or physics, unlike
        // CraftBukkit; each call returns a new Block view on that key.
        String key = x + "," + y + "," + z;
        return new Block() {
            @Override
            public Material getType() {
                return blocks.getOrDefault(key, Material.AIR);
            }

            @Override
            public void setType(Material type) {
                blocks.put(key, type);
            }
        };
    }
}
