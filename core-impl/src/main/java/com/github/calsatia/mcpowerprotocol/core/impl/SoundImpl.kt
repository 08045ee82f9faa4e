package com.github.calsatia.mcpowerprotocol.core.impl

import com.github.calsatia.mcpowerprotocol.api.entity.Sound

/**
 * Name starts empty, pitch and volume at one.
 */
class SoundImpl : Sound {
    override var name: String = ""
    override var pitch: Double = 1.0
    override var volume: Double = 1.0
}
