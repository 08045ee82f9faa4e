// Stand-in for the Bukkit API: called members only.
package org.bukkit.block;

import org.bukkit.Material;

/** A block of a world. */
public interface Block {
    Material getType();

    void setType(Material type);
}
