/*
 * Plays a sound for a single Bukkit player at a location, finding the Bukkit sound constant by the
 * Sound's name; createSound hands out blank SoundImpl objects.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.CoreSoundService
import com.github.calsatia.mcpowerprotocol.api.bukkit.toLocation
import com.github.calsatia.mcpowerprotocol.api.entity.Sound
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.core.impl.SoundImpl
import org.bukkit.entity.Player

/**
 * Plays the Bukkit sound named by [Sound.name] for one player.
 */
class SoundServiceImpl : CoreSoundService {
    override fun <P> playSound(sound: Sound, location: Vector3d, player: P) {
        require(player is Player)
        // valueOf throws IllegalArgumentException for a name with no matching constant, and volume
        // and pitch are narrowed from Double to Float.
        player.playSound(location.toLocation(), org.bukkit.Sound.valueOf(sound.name), sound.volume.toFloat(), sound.pitch.toFloat())
    }

    override fun createSound(): Sound = SoundImpl()
}
