/*
 * Converts the library's own packet objects into the server's internal packets and delivers them
 * to a player, and turns incoming server packets back into library objects, all through reflection
 * on classes looked up with findClazz. sendPacket picks a builder by packet type, mostly
 * PacketCreationService, then resolves the player's connection and calls its send method. Incoming
 * and particle packets go through a Netty buffer wrapped in the server's data serializer, with the
 * byte order written or read by hand here. Every reflective handle is lazy, so a class or member
 * is looked up on first use and then reused.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.accessible
import com.github.calsatia.mcpowerprotocol.api.bukkit.findClazz
import com.github.calsatia.mcpowerprotocol.api.entity.Packet
import com.github.calsatia.mcpowerprotocol.api.entity.PacketIn
import com.github.calsatia.mcpowerprotocol.api.entity.PacketInInventoryClick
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
import com.github.calsatia.mcpowerprotocol.api.enumeration.ParticleType
import com.github.calsatia.mcpowerprotocol.core.bukkit.contract.PacketCreationService
import com.github.calsatia.mcpowerprotocol.core.bukkit.contract.PacketSendService
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketInInventoryClickImpl
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import org.bukkit.entity.Player
import org.bukkit.plugin.Plugin

class PacketSendServiceImpl(
    private val plugin: Plugin,
    private val packetCreationService: PacketCreationService
) : PacketSendService {
    internal val dataSerializerClazz by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.PacketDataSerializer")
    }

    /**
     * Takes the Netty buffer that the serializer wraps and reads from or writes to, used by both
     * the send path and the receive path.
     */
    internal val dataSerializerConstructor by lazy {
        dataSerializerClazz.getDeclaredConstructor(ByteBuf::class.java)
    }

    private val packetPlayOutParticle by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.PacketPlayOutWorldParticles")
    }

    /**
     * Invoked on a freshly constructed packet in createPacketFromBuffer, so it fills the packet's
     * fields from bytes already in the buffer.
     */
    private val dataDeSerializationPacketMethod by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.Packet")
            .getDeclaredMethod("a", dataSerializerClazz)
    }

    /**
     * Invoked on an existing packet in receivePacket, which then reads the bytes it leaves in the
     * buffer.
     */
    private val dataSerializationPacketMethod by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.Packet")
            .getDeclaredMethod("b", dataSerializerClazz)
    }

    /**
     * Together with getPlayerConnectionField, this turns a Bukkit player into the server-side
     * connection object that sendPacket needs.
     */
    internal val getPlayerHandleMethod by lazy {
        plugin.findClazz("org.bukkit.craftbukkit.VERSION.entity.CraftPlayer")
            .getDeclaredMethod("getHandle")
    }

    internal val getPlayerConnectionField by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.EntityPlayer")
            .getDeclaredField("playerConnection").accessible()
    }

    private val playerConnectionSendPacketMethod by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.PlayerConnection")
            .getDeclaredMethod("sendPacket", plugin.findClazz("net.minecraft.server.VERSION.Packet"))
    }

    /**
     * Sends a packet to the given player.
     * Does no processing of the packet itself.
     */
    override fun sendPacket(player: Player, packet: Packet) {
        // Each supported type maps to exactly one builder, and an unsupported type throws here,
        // before the player is looked up, so nothing is sent.
        val nmsPacket = when (packet) {
            is PacketOutTeleport -> {
                packetCreationService.createNMSTeleportPacket(packet)
            }

            is PacketOutDestroy -> {
                packetCreationService.createNMSDestroyPacket(packet)
            }

            is PacketOutParticle -> {
                createNMSParticlePacket(packet)
            }

            is PacketOutSpawn -> {
                packetCreationService.createNMSSpawnPacket(packet)
            }

            is PacketOutMetaData -> {
                packetCreationService.createNMSMetaDataPacket(packet)
            }

            is PacketOutInventoryOpen -> {
                packetCreationService.createNMSInventoryOpenPacket(packet)
            }

            is PacketOutInventoryItems -> {
                packetCreationService.createNMSInventoryItemPacket(packet)
            }

            is PacketOutInventoryClose -> {
                packetCreationService.createNMSInventoryClosePacket(packet)
            }

            is PacketOutInventoryConfirmation -> {
                packetCreationService.createNMSInventoryConfirmationPacket(packet)
            }

            is PacketOutInventorySlot -> {
                packetCreationService.createNMSInventorySlotPacket(packet)
            }

            is PacketOutMount -> {
                packetCreationService.createNMSMountPacket(packet)
            }

            is PacketOutMove -> {
                packetCreationService.createNMSMovePacket(packet)
            }

            is PacketOutVelocity -> {
                packetCreationService.createNMSVelocityPacket(packet)
            }

            else -> {
                throw RuntimeException("This packet is not supported!")
            }
        }

        // Resolved on every call rather than cached, so the current connection of the player is
        // always used.
        val nmsPlayer = getPlayerHandleMethod.invoke(player)
        val connection = getPlayerConnectionField.get(nmsPlayer)

        playerConnectionSendPacketMethod.invoke(connection, nmsPacket)
    }

    /**
     * Receives a packet from a player and processes it.
     */
    override fun receivePacket(nmsPacket: Any, clazz: Class<out PacketIn>): PacketIn {
        // The server packet writes its fields into this fresh buffer, and the reads below consume
        // them in the same order.
        val byteBuf = Unpooled.buffer()
        val dataSerializer = dataSerializerConstructor.newInstance(byteBuf)

        dataSerializationPacketMethod.invoke(nmsPacket, dataSerializer)

        // The reads must follow the write order exactly: byte window, short slot, byte button,
        // short action, then a VarInt mode. Reading out of order would shift every later field.
        if (clazz == PacketInInventoryClick::class.java) {
            val packet = PacketInInventoryClickImpl()
            packet.windowId = byteBuf.readByte().toInt()
            packet.slotId = byteBuf.readShort().toInt()
            packet.buttonId = byteBuf.readByte().toInt()
            packet.actionId = byteBuf.readShort().toInt()
            packet.modeId = readVarInt(byteBuf)
            return packet
        }

        // Any class other than the inventory click is rejected after the packet has already been
        // serialized.
        throw RuntimeException("This packet is not supported!")
    }

    private fun createNMSParticlePacket(packet: PacketOutParticle): Any {
        // Fields are written in the order that the particle packet's read method consumes them,
        // and a mismatch would corrupt every later field.
        val buffer = Unpooled.buffer()
        buffer.writeInt(packet.particle.type.protocolId)
        buffer.writeBoolean(packet.particle.isLongDistance)
        buffer.writeDouble(packet.target.x)
        buffer.writeDouble(packet.target.y)
        buffer.writeDouble(packet.target.z)
        buffer.writeFloat(packet.particle.sizeX.toFloat())
        buffer.writeFloat(packet.particle.sizeY.toFloat())
        buffer.writeFloat(packet.particle.sizeZ.toFloat())
        buffer.writeFloat(packet.particle.speed.toFloat())
        buffer.writeInt(packet.particle.count)

        // Only DUST carries the extra colour and size fields, and other types end after the count.
        if (packet.particle.type == ParticleType.DUST) {
            // Channel values are scaled to the 0 to 1 range, so a red of 255 becomes 1.0 and 128
            // becomes about 0.502.
            buffer.writeFloat(packet.particle.red / 255.0f)
            buffer.writeFloat(packet.particle.green / 255.0f)
            buffer.writeFloat(packet.particle.blue / 255.0f)
            buffer.writeFloat(packet.particle.colorSize.toFloat())
        }

        return createPacketFromBuffer(packetPlayOutParticle, buffer)
    }

    /**
     * Needs a no-argument constructor on packetClazz, and reading the packet advances the buffer's
     * reader index.
     */
    internal fun createPacketFromBuffer(packetClazz: Class<*>, byteBuf: ByteBuf): Any {
        val packet = packetClazz.getDeclaredConstructor().newInstance()
        val dataSerializer = dataSerializerConstructor.newInstance(byteBuf)
        dataDeSerializationPacketMethod.invoke(packet, dataSerializer)
        return packet
    }

    /**
     * Each byte carries 7 value bits, lowest group first, and its high bit marks that another byte
     * follows. For example, bytes 0xAC then 0x02 give 44 plus 2 shifted by 7, which is 300. The
     * signed byte from readByte still masks correctly, because -84 and 127 is 44.
     */
    private fun readVarInt(byteBuf: ByteBuf): Int {
        var value = 0
        var i = 0
        var current: Int
        val maxSize = 5
        do {
            current = byteBuf.readByte().toInt()
            value = value or (current and 127 shl i++ * 7)
            // i is already incremented here, so a sixth byte throws and at most five bytes are
            // accepted.
            if (i > maxSize) {
                throw RuntimeException("VarInt too big")
            }
        } while (current and 128 == 128)

        return value
    }

    /**
     * Writes the low 7 bits with the continuation bit set while higher bits remain. For 300 that
     * is 0xAC, then 2. ushr shifts in zero bits, so a negative value still ends, after five bytes.
     */
    internal fun writeVarInt(byteBuf: ByteBuf, value: Int) {
        var remaining = value
        while (remaining and -128 != 0) {
            byteBuf.writeByte(remaining and 127 or 128)
            remaining = remaining ushr 7
        }
        byteBuf.writeByte(remaining)
    }
}
