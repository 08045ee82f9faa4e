/*
 * Builds server packets without setting their fields directly. Each method writes the fields in
 * order into a fresh Netty buffer, resolves the server class by name once and caches it, and then
 * lets the send service read the packet from that buffer. sendService must be set before the first
 * call, because create, writeVarInt and the item writer all go through it. Teleport, spawn and
 * move share lastPositions, so a move is written as the distance from wherever the entity was last
 * teleported, spawned or moved.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.bukkit.findClazz
import com.github.calsatia.mcpowerprotocol.api.entity.Item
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
import com.github.calsatia.mcpowerprotocol.api.entity.Vector3d
import com.github.calsatia.mcpowerprotocol.core.bukkit.contract.PacketCreationService
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.Plugin
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Writes each out packet in its Minecraft 1.16 wire layout into a buffer and reads the server's
 * packet from it, the way PacketSendServiceImpl builds its particle packet.
 */
class PacketCreationServiceImpl(
    private val plugin: Plugin,
    private val itemService: ItemServiceImpl
) : PacketCreationService {
    /**
     * The send service whose buffer helpers are used here; set once it exists.
     */
    lateinit var sendService: PacketSendServiceImpl

    /**
     * Position last sent for each entity id, as x, y and z; moves are written relative to it.
     */
    private val lastPositions = ConcurrentHashMap<Int, DoubleArray>()

    /**
     * Server packet classes by simple name, each resolved once through findClazz with the version
     * filled in.
     */
    private val nmsClasses = ConcurrentHashMap<String, Class<*>>()

    /**
     * Resolved on the first item write, which needs sendService already set. The method is found
     * by its name together with the server item class as parameter type.
     */
    private val writeItemMethod by lazy {
        sendService.dataSerializerClazz.getDeclaredMethod("a", itemService.nmsItemStackClass)
    }

    override fun createNMSTeleportPacket(packet: PacketOutTeleport): Any = create("PacketPlayOutEntityTeleport") {
        writeVarInt(packet.entityId)
        // Besides writing the absolute position, this makes it the base for later moves of the
        // entity.
        writePosition(packet.entityId, packet.target)
        writeAngle(packet.target.yaw)
        writeAngle(packet.target.pitch)
        writeBoolean(false)
    }

    override fun createNMSDestroyPacket(packet: PacketOutDestroy): Any = create("PacketPlayOutEntityDestroy") {
        // A count of one, so this packet removes exactly the single entity given.
        writeVarInt(1)
        writeVarInt(packet.entityId)
    }

    override fun createNMSSpawnPacket(packet: PacketOutSpawn): Any = create("PacketPlayOutSpawnEntityLiving") {
        // A new random UUID on each call, so spawning the same entity id twice gives it two
        // different UUIDs.
        val uuid = UUID.randomUUID()
        writeVarInt(packet.entityId)
        writeLong(uuid.mostSignificantBits)
        writeLong(uuid.leastSignificantBits)
        writeVarInt(packet.entityType.packetId)
        writePosition(packet.entityId, packet.target)
        writeAngle(packet.target.yaw)
        writeAngle(packet.target.pitch)
        writeAngle(packet.target.yaw)
        // A new entity does not move yet.
        writeShort(0)
        writeShort(0)
        writeShort(0)
    }

    override fun createNMSMetaDataPacket(packet: PacketOutMetaData): Any = create("PacketPlayOutEntityMetadata") {
        writeVarInt(packet.entityId)
        // Each non-null field adds one entry. With both null, only the entity id and the final
        // byte are written.
        packet.customname?.let {
            writeByte(2)
            writeVarInt(5)
            writeBoolean(true)
            writeChat(it)
        }
        packet.customNameVisible?.let {
            writeByte(3)
            writeVarInt(7)
            writeBoolean(it)
        }
        writeByte(0xFF)
    }

    override fun createNMSInventoryOpenPacket(packet: PacketOutInventoryOpen): Any = create("PacketPlayOutOpenWindow") {
        writeVarInt(packet.windowId)
        writeVarInt(packet.windowType.typeId)
        writeChat(packet.title)
    }

    override fun createNMSInventoryItemPacket(packet: PacketOutInventoryItems): Any = create("PacketPlayOutWindowItems") {
        // Written as one byte, so only the low eight bits of the window id are kept: 300 becomes
        // 44.
        writeByte(packet.windowId)
        // The slot count goes first as a short, then each slot in list order, with null ones
        // written as empty slots.
        writeShort(packet.items.size)
        packet.items.forEach { writeItem(it) }
    }

    override fun createNMSInventoryClosePacket(packet: PacketOutInventoryClose): Any = create("PacketPlayOutCloseWindow") {
        writeByte(packet.windowId)
    }

    override fun createNMSInventoryConfirmationPacket(packet: PacketOutInventoryConfirmation): Any = create("PacketPlayOutTransaction") {
        writeByte(packet.windowId)
        // Written as a short, so an actionId outside the short range keeps only its low 16 bits.
        writeShort(packet.actionId)
        writeBoolean(packet.accepted)
    }

    override fun createNMSInventorySlotPacket(packet: PacketOutInventorySlot): Any = create("PacketPlayOutSetSlot") {
        writeByte(packet.windowId)
        writeShort(packet.slotId)
        writeItem(packet.item)
    }

    override fun createNMSMountPacket(packet: PacketOutMount): Any = create("PacketPlayOutMount") {
        writeVarInt(packet.entityId)
        writeVarInt(packet.passengers.size)
        packet.passengers.forEach { writeVarInt(it) }
    }

    /**
     * The '$' joins the nested move class to the entity packet class in its runtime name.
     */
    override fun createNMSMovePacket(packet: PacketOutMove): Any = create("PacketPlayOutEntity\$PacketPlayOutRelEntityMove") {
        val target = packet.target
        // An entity never sent before moves from where it is asked to go, so by nothing.
        val last = lastPositions[packet.entityId] ?: doubleArrayOf(target.x, target.y, target.z)
        writeVarInt(packet.entityId)
        // Each axis is (new - last) * 32 * 128, which is 4096 per block: moving x from 10.0 to
        // 10.5 writes 2048. writeShort keeps the low 16 bits, so only deltas within about 8 blocks
        // (32767 / 4096) either way fit.
        writeShort(((target.x * 32 - last[0] * 32) * 128).toInt())
        writeShort(((target.y * 32 - last[1] * 32) * 128).toInt())
        writeShort(((target.z * 32 - last[2] * 32) * 128).toInt())
        writeBoolean(packet.isOnGround)
        // Stored after writing, so the next move of this entity is measured from this target.
        lastPositions[packet.entityId] = doubleArrayOf(target.x, target.y, target.z)
    }

    override fun createNMSVelocityPacket(packet: PacketOutVelocity): Any = create("PacketPlayOutEntityVelocity") {
        writeVarInt(packet.entityId)
        // Blocks per tick times 8000, truncated toward zero: 0.1 writes 800. The short holds up to
        // about 4.1 blocks per tick.
        writeShort((packet.target.x * 8000).toInt())
        writeShort((packet.target.y * 8000).toInt())
        writeShort((packet.target.z * 8000).toInt())
    }

    /**
     * Writes the fields into a new buffer and reads the server packet of the given class name from it.
     */
    private fun create(name: String, write: ByteBuf.() -> Unit): Any {
        // Unpooled.buffer gives a heap buffer that grows on demand, so no size is needed up front.
        val buffer = Unpooled.buffer()
        buffer.write()
        // getOrPut on a concurrent map may run findClazz more than once for a name under
        // contention, but only one class is kept.
        val clazz = nmsClasses.getOrPut(name) { plugin.findClazz("net.minecraft.server.VERSION.$name") }
        return sendService.createPacketFromBuffer(clazz, buffer)
    }

    private fun ByteBuf.writeVarInt(value: Int) = sendService.writeVarInt(this, value)

    /**
     * Writes x, y and z and keeps them as the entity's last sent position.
     */
    private fun ByteBuf.writePosition(entityId: Int, target: Vector3d) {
        writeDouble(target.x)
        writeDouble(target.y)
        writeDouble(target.z)
        // Overwrites any earlier entry, so a teleport or spawn resets the base that
        // createNMSMovePacket measures from.
        lastPositions[entityId] = doubleArrayOf(target.x, target.y, target.z)
    }

    private fun ByteBuf.writeAngle(degrees: Double) {
        // Degrees scaled to 256 steps per turn and truncated: 90 gives 64. writeByte keeps the low
        // eight bits, so 360 wraps to 0 and -90 becomes 192, the same byte as 270.
        writeByte((degrees * 256 / 360).toInt())
    }

    /**
     * Writes the text as a JSON text component.
     */
    private fun ByteBuf.writeChat(text: String) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled too. Only these two characters are escaped.
        val escaped = text.replace("\\", "\\\\").replace("\"", "\\\"")
        val bytes = "{\"text\":\"$escaped\"}".toByteArray(Charsets.UTF_8)
        // The length prefix counts UTF-8 bytes of the whole JSON, not characters: "é" is one
        // character but two bytes.
        writeVarInt(bytes.size)
        writeBytes(bytes)
    }

    /**
     * Writes a slot through the server's own item writer; null is an empty slot.
     */
    private fun ByteBuf.writeItem(item: Item?) {
        // An empty slot is just a false boolean; a present item is written entirely by the
        // server's writer.
        if (item == null) {
            writeBoolean(false)
            return
        }

        // The API item becomes a Bukkit ItemStack through the item service, then a server item
        // stack through the static copy method, invoked with a null receiver.
        val nmsItemStack = itemService.craftItemNMSCopy.invoke(null, itemService.toItemStack<ItemStack>(item))
        // A new server serializer wraps this same buffer, so the item bytes follow directly after
        // the fields already written.
        writeItemMethod.invoke(sendService.dataSerializerConstructor.newInstance(this), nmsItemStack)
    }
}
