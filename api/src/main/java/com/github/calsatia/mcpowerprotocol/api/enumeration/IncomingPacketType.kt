package com.github.calsatia.mcpowerprotocol.api.enumeration

/**
 *  Enumeration of all accepted incoming packets.
 */
enum class IncomingPacketType {
    /**
     * Only constant, so every accepted incoming packet is a mount movement.
     */
    MOUNT_MOVEMENT
}
