// Stand-in for the Bukkit API: called members only.
package org.bukkit.event;

/** An event that can be cancelled. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
