// Stand-in for the Bukkit API: called members only.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** An online player. */
public interface Player extends Entity, CommandSender {
    UUID getUniqueId();

    PlayerInventory getInventory();

    /** Resends the inventory to the client. */
    void updateInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
