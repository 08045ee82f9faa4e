// Stand-in for the Bukkit API: called members only.
package org.bukkit.command;

/** Whoever runs a command. */
public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
