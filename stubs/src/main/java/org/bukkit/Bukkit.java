// Stand-in for the Bukkit API: called members only.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

/** Static access to the running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Sets the running server (a new one replaces the old). */
    public static void setServer(Server s) {
        server = s;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
