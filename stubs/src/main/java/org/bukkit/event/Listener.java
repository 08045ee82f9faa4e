// Stand-in for the Bukkit API: called members only.
package org.bukkit.event;

/** Marks a class holding @EventHandler methods. */
public interface Listener {
}
