/*
 * Declares one builder for each outgoing packet kind, turning an API packet description into an
 * object of the server's own packet class. Results are typed Any so this contract names no server
 * class. Each method takes exactly one API packet and returns the built server packet.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.contract

import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutDestroy
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryClose
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryConfirmation
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryItems
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventoryOpen
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutInventorySlot
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMetaData
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMount
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutMove
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutSpawn
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutTeleport
import com.github.calsatia.mcpowerprotocol.api.entity.PacketOutVelocity

/**
 * Creates the server's own packet for each out packet.
 */
interface PacketCreationService {
    fun createNMSTeleportPacket(packet: PacketOutTeleport): Any

    fun createNMSDestroyPacket(packet: PacketOutDestroy): Any

    fun createNMSSpawnPacket(packet: PacketOutSpawn): Any

    fun createNMSMetaDataPacket(packet: PacketOutMetaData): Any

    fun createNMSInventoryOpenPacket(packet: PacketOutInventoryOpen): Any

    /**
     * Covers every slot of a window in one packet, unlike the single-slot builder further down.
     */
    fun createNMSInventoryItemPacket(packet: PacketOutInventoryItems): Any

    fun createNMSInventoryClosePacket(packet: PacketOutInventoryClose): Any

    fun createNMSInventoryConfirmationPacket(packet: PacketOutInventoryConfirmation): Any

    fun createNMSInventorySlotPacket(packet: PacketOutInventorySlot): Any

    fun createNMSMountPacket(packet: PacketOutMount): Any

    /**
     * The API packet describes a move relative to the last position sent, so an implementation has
     * to remember earlier positions, and the order of calls for one entity matters.
     */
    fun createNMSMovePacket(packet: PacketOutMove): Any

    fun createNMSVelocityPacket(packet: PacketOutVelocity): Any
}
