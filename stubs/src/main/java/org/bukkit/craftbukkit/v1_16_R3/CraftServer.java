// Stand-in for CraftBukkit: what the project, its tests and the host use.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** The server: one world "world", its players, plugins, commands and scheduler; prints what reaches clients. */
public class CraftServer implements Server {
    private final PrintStream out;
    private final CraftWorld world = new CraftWorld("world");
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    /** A server printing to out; it becomes Bukkit's server. */
    public CraftServer(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** A new player at loc: added to the world and the online players, then PlayerJoinEvent is called. */
    public CraftPlayer join(String name, Location loc) {
        CraftPlayer player = new CraftPlayer(out, name, loc);
        world.addEntity(player);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Runs the tasks due at this tick on the calling (main) thread, then advances the tick. */
    public void tick() {
        scheduler.tick();
    }

    /** Loads a plugin jar by its plugin.yml, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File jar) throws IOException, ReflectiveOperationException {
        Map<String, Object> yml;
        try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
            yml = new Yaml().load(in);
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) yml.get("name"));
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        cmds.forEach((name, c) -> commands.put(name.toLowerCase(Locale.ROOT),
                new PluginCommand(name, c == null ? null : (String) c.get("usage"))));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Calls onDisable of each plugin. */
    public void disablePlugins() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** Runs a command line (without '/'); a false result sends the usage, an unknown command a message. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if ((command.getExecutor() == null || !command.getExecutor().onCommand(sender, command, words[0], args))
                && !command.getUsage().isEmpty()) {
            for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
                sender.sendMessage(usage);
            }
        }
        return true;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }
}
