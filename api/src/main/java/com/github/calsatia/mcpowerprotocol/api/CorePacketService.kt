package com.github.calsatia.mcpowerprotocol.api

import com.github.calsatia.mcpowerprotocol.api.entity.Packet
import com.github.calsatia.mcpowerprotocol.api.entity.PacketIn
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutDestroy
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryClose
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryConfirmation
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryItems
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryOpen
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventorySlot
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMetaData
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMount
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMove
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutParticle
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutSpawn
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutTeleport
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutVelocity

/**
 * The player type P in sendPacket is unbounded, so the compiler accepts any object as a player.
 * The create methods are documented as returning empty packets, which callers fill before sending;
 * the builder functions in Extension.kt do this. Listening is enabled per incoming packet class,
 * so a PacketIn type not passed to enablePacketListening is never requested here. Ids from
 * createNewEntityId are plain Ints, and their range and uniqueness are left to the implementation.
 */
interface CorePacketService {
    /**
     * Enables packet listening for the given [packets].
     */
    fun enablePacketListening(packets: List<Class<out PacketIn>>)

    /**
     * Generates a new entity id.
     */
    fun createNewEntityId(): Int

    /**
     * Sends a packet to the given [player].
     */
    fun <P> sendPacket(player: P, packet: Packet)

    /**
     * Creates a new empty PacketOutTeleport.
     */
    fun createPacketOutTeleport(): PacketOutTeleport

    /**
     * Creates a new empty PacketOutDestroy.
     */
    fun createPacketOutDestroy(): PacketOutDestroy

    /**
     * Creates a new empty PacketOutSpawn.
     */
    fun createPacketOutSpawn(): PacketOutSpawn

    /**
     * Creates a new empty PacketOutParticle.
     */
    fun createPacketOutParticle(): PacketOutParticle

    /**
     * Creates a new empty PacketOutMetaData.
     */
    fun createPacketOutMetaData(): PacketOutMetaData

    /**
     * Creates a new empty PacketOutInventoryOpen.
     */
    fun createPacketOutInventoryOpen(): PacketOutInventoryOpen

    /**
     * Creates a new empty PacketOutInventoryItems.
     */
    fun createPacketOutInventoryItem(): PacketOutInventoryItems

    /**
     * Creates a new empty PacketOutInventoryClose.
     */
    fun createPacketOutInventoryClose(): PacketOutInventoryClose

    /**
     * Creates a new empty PacketOutInventoryConfirmation.
     */
    fun createPacketOutInventoryConfirmation(): PacketOutInventoryConfirmation

    /**
     * Creates a new empty PacketOutInventorySlot.
     */
    fun createPacketOutInventorySlot(): PacketOutInventorySlot

    /**
     * Creates a new empty PacketOutMount.
     */
    fun createPacketMount(): PacketOutMount

    /**
     * Creates a new empty PacketOutMove.
     */
    fun createPacketMove(): PacketOutMove

    /**
     * Creates a new empty PacketOutVelocity.
     */
    fun createPacketVelocity(): PacketOutVelocity

    /**
     * Disposes this service.
     */
    fun dispose()
}
