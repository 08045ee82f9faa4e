// Stand-in for the Bukkit API: called members only.
package org.bukkit.scheduler;

/** A scheduled task. */
public interface BukkitTask {
    void cancel();
}
