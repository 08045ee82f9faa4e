/*
 * Gives the core a Bukkit packet service. It hands out fresh out-packet objects and passes sending
 * to PacketSendServiceImpl. After enablePacketListening, it hooks a Netty handler into each
 * player's channel and turns the chosen incoming server packets into Bukkit events. The creation
 * and send services refer to each other, so both are built before the init block links them.
 * Reflection reaches the server's entity counter and each player's channel lazily, on first use.
 * enablePacketListening hooks online players and registers the join listener once, and dispose
 * undoes both and empties the listened types.
 */
package com.github.calsatia.mcpowerprotocol.core.bukkit.impl.service

import com.github.calsatia.mcpowerprotocol.api.CorePacketService
import com.github.calsatia.mcpowerprotocol.api.accessible
import com.github.calsatia.mcpowerprotocol.api.bukkit.event.PacketInventoryClickEvent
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
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutDestroyImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutInventoryCloseImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutInventoryConfirmationImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutInventoryItemsImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutInventoryOpenImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutInventorySlotImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutMetaDataImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutMountImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutMoveImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutParticleImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutSpawnImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutTeleportImpl
import com.github.calsatia.mcpowerprotocol.core.impl.packet.PacketOutVelocityImpl
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.Plugin
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Bukkit packet service of the application: creates the out packets, sends them through
 * PacketSendServiceImpl and, once enabled, hears the packets that players' clients send.
 */
class PacketServiceImpl(private val plugin: Plugin, itemService: ItemServiceImpl) : CorePacketService, Listener {
    private val packetCreationService = PacketCreationServiceImpl(plugin, itemService)
    /**
     * Built with the creation service, which only gets its back-reference to this send service in
     * the init block below.
     */
    private val packetSendService = PacketSendServiceImpl(plugin, packetCreationService)

    /**
     * Incoming packet types heard, with the server's class of each.
     */
    private val listenedPackets = CopyOnWriteArrayList<Pair<Class<*>, Class<out PacketIn>>>()
    /**
     * Keeps registerEvents to one call between dispose calls, so the join handler is registered
     * only once.
     */
    private var joinListening = false

    /**
     * Property initializers and init blocks run in declaration order, so both services exist by
     * the time this runs.
     */
    init {
        packetCreationService.sendService = packetSendService
    }

    /**
     * The counter from which the server numbers its own entities.
     */
    private val entityCounter by lazy {
        // A static field, hence get(null); ids drawn from it come from the same counter the server
        // uses for its own entities.
        plugin.findClazz("net.minecraft.server.VERSION.Entity").getDeclaredField("entityCount")
            .accessible().get(null) as AtomicInteger
    }

    private val networkManagerField by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.PlayerConnection").getDeclaredField("networkManager").accessible()
    }

    private val channelField by lazy {
        plugin.findClazz("net.minecraft.server.VERSION.NetworkManager").getDeclaredField("channel").accessible()
    }

    /**
     * Only PacketInInventoryClick is mapped to a server class; any other class in the list is
     * skipped. Repeating a type adds a second pair, but firstOrNull in the handler still matches
     * the first.
     */
    override fun enablePacketListening(packets: List<Class<out PacketIn>>) {
        for (packet in packets) {
            if (packet == PacketInInventoryClick::class.java) {
                listenedPackets.add(Pair(plugin.findClazz("net.minecraft.server.VERSION.PacketPlayInWindowClick"), packet))
            }
        }

        if (!joinListening) {
            joinListening = true
            plugin.server.pluginManager.registerEvents(this, plugin)
        }

        // Players already online are hooked now, and later joiners are hooked through
        // onPlayerJoin.
        plugin.server.onlinePlayers.forEach { listen(it) }
    }

    /**
     * Hears the packets of every player that joins while listening is enabled.
     */
    @EventHandler
    fun onPlayerJoin(event: PlayerJoinEvent) {
        listen(event.player)
    }

    /**
     * incrementAndGet returns the new value, so the counter moves past the returned id.
     */
    override fun createNewEntityId(): Int = entityCounter.incrementAndGet()

    override fun <P> sendPacket(player: P, packet: Packet) {
        // Throws IllegalArgumentException for anything that is not a Bukkit Player.
        require(player is Player)
        packetSendService.sendPacket(player, packet)
    }

    override fun createPacketOutTeleport(): PacketOutTeleport = PacketOutTeleportImpl()

    override fun createPacketOutDestroy(): PacketOutDestroy = PacketOutDestroyImpl()

    override fun createPacketOutSpawn(): PacketOutSpawn = PacketOutSpawnImpl()

    override fun createPacketOutParticle(): PacketOutParticle = PacketOutParticleImpl()

    override fun createPacketOutMetaData(): PacketOutMetaData = PacketOutMetaDataImpl()

    override fun createPacketOutInventoryOpen(): PacketOutInventoryOpen = PacketOutInventoryOpenImpl()

    override fun createPacketOutInventoryItem(): PacketOutInventoryItems = PacketOutInventoryItemsImpl()

    override fun createPacketOutInventoryClose(): PacketOutInventoryClose = PacketOutInventoryCloseImpl()

    override fun createPacketOutInventoryConfirmation(): PacketOutInventoryConfirmation = PacketOutInventoryConfirmationImpl()

    override fun createPacketOutInventorySlot(): PacketOutInventorySlot = PacketOutInventorySlotImpl()

    override fun createPacketMount(): PacketOutMount = PacketOutMountImpl()

    override fun createPacketMove(): PacketOutMove = PacketOutMoveImpl()

    override fun createPacketVelocity(): PacketOutVelocity = PacketOutVelocityImpl()

    /**
     * Takes the handlers out of every player's channel and stops listening for joins.
     */
    override fun dispose() {
        plugin.server.onlinePlayers.forEach {
            val pipeline = channelOf(it).pipeline()
            // Netty's remove by name throws NoSuchElementException when no handler has that name,
            // so only hooked channels are touched.
            if (pipeline.get(HANDLER_NAME) != null) {
                pipeline.remove(HANDLER_NAME)
            }
        }
        // With joinListening reset, the next enablePacketListening registers the listener again.
        PlayerJoinEvent.getHandlerList().unregister(this)
        joinListening = false
        listenedPackets.clear()
    }

    private fun channelOf(player: Player): Channel {
        // Walks from the Bukkit player to its server handle and connection, then through
        // networkManager to the Netty channel.
        val connection = packetSendService.getPlayerConnectionField.get(packetSendService.getPlayerHandleMethod.invoke(player))
        return channelField.get(networkManagerField.get(connection)) as Channel
    }

    /**
     * Puts the decoding handler before the server's own handler, once per channel.
     */
    private fun listen(player: Player) {
        val pipeline = channelOf(player).pipeline()
        if (pipeline.get(HANDLER_NAME) == null) {
            // Netty rejects a duplicate handler name, hence the null check. Inbound data runs from
            // head to tail, so this handler sees each decoded packet before the server's
            // packet_handler does.
            pipeline.addBefore("packet_handler", HANDLER_NAME, PacketInHandler(player))
        }
    }

    /**
     * Decodes each heard packet and calls its event on the server's main thread; every packet goes
     * on to the server.
     */
    private inner class PacketInHandler(private val player: Player) : ChannelInboundHandlerAdapter() {
        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            val type = listenedPackets.firstOrNull { it.first.isInstance(msg) }?.second
            if (type != null) {
                // The cast holds because enablePacketListening only ever adds
                // PacketInInventoryClick as a listened type.
                val packet = packetSendService.receivePacket(msg, type) as PacketInInventoryClick
                // channelRead runs on a Netty thread, so the event is fired later on the server's
                // main thread; by then the packet has already been passed on, and the event cannot
                // hold it back.
                plugin.server.scheduler.runTask(plugin, Runnable {
                    plugin.server.pluginManager.callEvent(PacketInventoryClickEvent(player, packet))
                })
            }
            // Forwards every message to the next handler, whether or not it was listened for.
            super.channelRead(ctx, msg)
        }
    }

    companion object {
        /**
         * The name used both to test for the hook and to remove it.
         */
        private const val HANDLER_NAME = "mcpowerprotocol_listener"
    }
}
