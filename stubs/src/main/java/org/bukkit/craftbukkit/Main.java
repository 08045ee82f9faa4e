// Stand-in for a server's console host: runs the stand-in server for one player.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

/** Loads the plugin jars named as arguments, lets Steve join and runs 20 ticks a second. */
public final class Main {
    private static volatile boolean running = true;

    private Main() {
    }

    /**
     * Unlike CraftBukkit's Main, which parses server options, each argument here is a plugin jar,
     * and one player joins with no real client.
     */
    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(System.out);
        for (String jar : args) {
            System.out.println("enabled " + server.loadPlugin(new File(jar)).getName());
        }
        CraftPlayer steve = server.join("Steve", new Location(server.getWorld("world"), 0, 64, 0, 0f, 0f));
        System.out.println("Steve joined world at 0 64 0 yaw 0 pitch 0, entity id " + steve.getEntityId());
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String command = line.trim();
                    server.getScheduler().runTask(null, () -> handle(server, steve, command));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            server.getScheduler().runTask(null, () -> running = false);
        });
        reader.setDaemon(true);
        reader.start();
        for (long next = System.nanoTime(); running; next += 50_000_000L) {
            server.tick();
            steve.getChannel().outboundMessages().clear();
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000));
        }
        server.disablePlugins();
        System.exit(0);
    }

    /** Runs one console line on the main thread. */
    private static void handle(CraftServer server, CraftPlayer player, String line) {
        String[] w = line.split("\\s+");
        try {
            // Console lines run as the player Steve, not as the console sender that a real server
            // uses.
            if (line.startsWith("/")) {
                server.dispatchCommand(player, line.substring(1));
            } else if (w[0].equals("move") && w.length == 6) {
                player.teleport(new Location(player.getWorld(), Double.parseDouble(w[1]), Double.parseDouble(w[2]),
                        Double.parseDouble(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5])));
            } else if (w[0].equals("click") && w.length == 6) {
                player.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                        Integer.parseInt(w[4]), Integer.parseInt(w[5]));
            } else if (line.equals("stop")) {
                running = false;
            } else {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            System.out.println("reads: /<command> [args] | move <x> <y> <z> <yaw> <pitch>"
                    + " | click <window> <slot> <button> <action> <mode> | stop");
        }
    }
}
