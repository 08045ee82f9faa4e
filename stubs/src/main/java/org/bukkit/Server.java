// Stand-in for the Bukkit API: called members only.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The server. */
public interface Server {
    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    /** The world of that name, or null. */
    World getWorld(String name);

    Collection<? extends Player> getOnlinePlayers();

    /** The online player of that name (any case), or null. */
    Player getPlayerExact(String name);

    /** The command of that name registered by a plugin, or null. */
    PluginCommand getPluginCommand(String name);
}
