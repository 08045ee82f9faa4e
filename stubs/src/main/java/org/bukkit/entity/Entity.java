// Stand-in for the Bukkit API: called members only.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/** An entity in a world. */
public interface Entity {
    int getEntityId();

    /** A copy of the entity's location. */
    Location getLocation();

    World getWorld();

    double getWidth();

    double getHeight();
}
