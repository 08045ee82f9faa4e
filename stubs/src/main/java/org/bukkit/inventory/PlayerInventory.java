// Stand-in for the Bukkit API: called members only.
package org.bukkit.inventory;

import java.util.HashMap;

/** A player's inventory. */
public interface PlayerInventory {
    /** Puts the stacks into free slots; returns those that did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** The slots, null where empty. */
    ItemStack[] getContents();
}
