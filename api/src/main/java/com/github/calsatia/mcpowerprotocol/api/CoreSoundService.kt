package com.github.calsatia.mcpowerprotocol.api

import com.github.calsatia.mcpowerprotocol.api.entity.Sound
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d

/**
 * P is unbounded, so the compiler accepts any object as the player argument.
 */
interface CoreSoundService {
    /**
     * Sends the given [sound] at the given [location] to the given [player].
     */
    fun <P> playSound(sound: Sound, location: Vector3d, player: P)

    /**
     * Creates a new empty sound.
     */
    fun createSound(): Sound
}
