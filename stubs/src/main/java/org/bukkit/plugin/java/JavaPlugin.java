// Stand-in for the Bukkit API: called members only.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/** Base class of a plugin's main class. */
public abstract class JavaPlugin implements Plugin {
    private String name;

    public JavaPlugin() {
    }

    /** Stand-in: the server gives the plugin its name from plugin.yml after loading it. */
    public final void init(String pluginName) {
        name = pluginName;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    /** The name from plugin.yml (the class name when not loaded from a jar). */
    @Override
    public String getName() {
        return name == null ? getClass().getName() : name;
    }

    /** The server's command of that name, or null. */
    public PluginCommand getCommand(String commandName) {
        return getServer().getPluginCommand(commandName);
    }
}
