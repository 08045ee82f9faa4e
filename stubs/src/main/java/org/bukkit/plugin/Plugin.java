// Stand-in for the Bukkit API: called members only.
package org.bukkit.plugin;

import org.bukkit.Server;

/** A plugin. */
public interface Plugin {
    Server getServer();

    String getName();
}
