// Stand-in for the Bukkit API: called members only.
package org.bukkit;

/** Sounds a client can play. */
public enum Sound {
    BLOCK_ENDER_CHEST_OPEN, BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP
}
