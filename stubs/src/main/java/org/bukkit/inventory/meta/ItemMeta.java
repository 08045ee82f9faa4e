// Stand-in for the Bukkit API: called members only.
package org.bukkit.inventory.meta;

import java.util.List;

/** Name, lore and other data of an item. */
public interface ItemMeta extends Cloneable {
    /** The name, or null when none. */
    String getDisplayName();

    void setDisplayName(String name);

    /** The lore lines, or null when none. */
    List<String> getLore();

    void setLore(List<String> lore);

    ItemMeta clone();
}
