/*
 * Starts a protocol session when the plugin enables, gives its core packet service to the mcpower
 * command executor, turns on listening for inventory click packets and registers a Bukkit event
 * listener.
 */
package com.github.calsatia.mcpowerprotocol.sample.bukkit

import com.github.calsatia.mcpowerprotocol.api.bukkit.enableMCPowerProtocol
import com.github.calsatia.mcpowerprotocol.api.entity.PacketInInventoryClick
import com.github.calsatia.mcpowerprotocol.sample.bukkit.commandexecutor.VirtualPigCommandExecutor
import com.github.calsatia.mcpowerprotocol.sample.bukkit.listener.InventoryListener
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

class MCPowerProtocolSamplePlugin : JavaPlugin() {
    override fun onEnable() {
        val powerProtocolSession = this.enableMCPowerProtocol()
        // Throws if mcpower is not declared in the plugin description, because getCommand then
        // returns null.
        getCommand("mcpower")!!.setExecutor(
                VirtualPigCommandExecutor(
                        powerProtocolSession.getCorePacketService(),
                        this
                )
        )
        // Only inventory click packets are listed for listening here.
        powerProtocolSession.getCorePacketService().enablePacketListening(
                listOf(
                        PacketInInventoryClick::class.java
                )
        )

        Bukkit.getPluginManager().registerEvents(InventoryListener(), this)
    }

    override fun onDisable() {
        super.onDisable()
    }
}
