// Stand-in for the Bukkit API: called members only.
package org.bukkit;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** A world: its players, entities and blocks. */
public interface World {
    String getName();

    List<Player> getPlayers();

    List<Entity> getEntities();

    Block getBlockAt(int x, int y, int z);
}
