/*
 * Runs a player command whose one argument picks a packet demo: it spawns a slime that only the
 * sender's client sees, then can teleport it, mount the sender on it, move it, push it or destroy
 * it. Other arguments give items built from a type name and NBT, open a temporary inventory
 * window, play a particle animation or play a sound. The entity commands all target the id cached
 * by the last "spawn", so "spawn" must run first. Each explicit packet goes through the private
 * sendPacket helper to the injected CorePacketService, and delayed steps use a coroutine or the
 * Bukkit scheduler on the plugin.
 */
package com.github.calsatia.mcpowerprotocol.sample.bukkit.commandexecutor

import com.github.calsatia.mcpowerprotocol.api.CorePacketService
import com.github.calsatia.mcpowerprotocol.api.bukkit.playSound
import com.github.calsatia.mcpowerprotocol.api.bukkit.sendPacket
import com.github.calsatia.mcpowerprotocol.api.bukkit.toItem
import com.github.calsatia.mcpowerprotocol.api.bukkit.toItemStack
import com.github.calsatia.mcpowerprotocol.api.bukkit.toLocation
import com.github.calsatia.mcpowerprotocol.api.bukkit.toVector3d
import com.github.calsatia.mcpowerprotocol.api.entity.Item
import com.github.calsatia.mcpowerprotocol.api.entity.Packet
import com.github.calsatia.mcpowerprotocol.api.enumeration.ChatColor
import com.github.calsatia.mcpowerprotocol.api.enumeration.EntityType
import com.github.calsatia.mcpowerprotocol.api.enumeration.InventoryType
import com.github.calsatia.mcpowerprotocol.api.enumeration.ParticleType
import com.github.calsatia.mcpowerprotocol.api.item
import com.github.calsatia.mcpowerprotocol.api.mcPowerProtocolSession
import com.github.calsatia.mcpowerprotocol.api.packetOutDestroy
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryClose
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryItems
import com.github.calsatia.mcpowerprotocol.api.packetOutInventoryOpen
import com.github.calsatia.mcpowerprotocol.api.packetOutMount
import com.github.calsatia.mcpowerprotocol.api.packetOutMove
import com.github.calsatia.mcpowerprotocol.api.packetOutSpawn
import com.github.calsatia.mcpowerprotocol.api.packetOutTeleport
import com.github.calsatia.mcpowerprotocol.api.packetOutVelocity
import com.github.calsatia.mcpowerprotocol.api.particle
import com.github.calsatia.mcpowerprotocol.api.sound
import com.github.calsatia.mcpowerprotocol.api.vector
import com.github.calsatia.mccoroutine.launch
import kotlinx.coroutines.delay
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.Plugin

/**
 * One executor instance holds a single cached entity id, and that id is shared by every player who
 * runs the command.
 */
class VirtualPigCommandExecutor(
    private val packetService: CorePacketService,
    private val plugin: Plugin
) : CommandExecutor {
    /**
     * Starts at 0, so entity commands run before any "spawn" target id 0. A second "spawn" from
     * any player overwrites the id.
     */
    private var cacheEntityId = 0
    /**
     * Returns false for non-players and unmatched arguments, which makes Bukkit show the command
     * usage. Returns true once a branch has handled the command.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean {
        // Non-player senders have no location, inventory or client connection to send packets to.
        if (sender !is Player) {
            return false
        }

        if (args.size == 1 && args[0] == "spawn"){
            // The previous entity is not destroyed, so after this it can no longer be reached
            // through the cache.
            cacheEntityId = packetService.createNewEntityId()
            // The packet goes only to the sender, so no other player sees this slime.
            sendPacket(sender, packetOutSpawn {
                entityId = cacheEntityId
                entityType = EntityType.SLIME
                target = sender.location.toVector3d()
            })
            return true
        }

        if (args.size == 1 && args[0] == "item"){
            // Type "3" plus NBT that sets a JSON display name and Damage 2, converted into a
            // Bukkit stack.
            val itemStack = item {
                typeName = "3"
                nbt = "{display:{Name:\"{\\\"text\\\":\\\"Sword of Power\\\"}\"}, Damage:2}"
            }.toItemStack()
            sender.inventory.addItem(itemStack)

            // Converts the stack back into an Item and then forward again, so the player receives
            // two stacks from the two conversion directions.
            val mcPowerItem = itemStack.toItem()
            sender.inventory.addItem(mcPowerItem.toItemStack())
            return true
        }

        if (args.size == 1 && args[0] == "teleport"){
            // Places the entity at the sender's current position.
            sendPacket(sender, packetOutTeleport {
                entityId = cacheEntityId
                target = sender.location.toVector3d()
            })
            return true
        }

        if (args.size == 1 && args[0] == "mount"){
            // The passengers list holds the sender's own entity id, so the sender's client shows
            // the player riding the cached entity.
            sendPacket(sender, packetOutMount {
                entityId = cacheEntityId
                passengers = listOf(sender.entityId)
            })
            return true
        }

        if (args.size == 1 && args[0] == "move"){
            sendPacket(sender, packetOutMove {
                entityId = cacheEntityId
                target = sender.location.toVector3d()
            })
            return true
        }

        if (args.size == 1 && args[0] == "velocity"){
            // Sends a velocity along +x only.
            sendPacket(sender, packetOutVelocity {
                entityId = cacheEntityId
                target = vector {
                    x = 1.0
                    y = 0.0
                    z = 0.0
                }
            })

            // Moves the entity one block further along the x axis every 50 ms.
            plugin.launch {
                // The start is captured once, so the path does not follow the player afterwards.
                // Step it puts the entity it blocks east of this start: it=0 is the start and
                // it=99 is 99 blocks east. 100 steps × 50 ms take about 5 seconds.
                val init = sender.location.toVector3d()
                (0 until 100).forEach {
                    sendPacket(sender, packetOutMove {
                        entityId = cacheEntityId
                        target = init.toLocation().add(it.toDouble(), 0.0, 0.0).toVector3d()
                    })

                    // Suspends the coroutine between steps rather than sleeping the thread.
                    delay(50)
                }
            }
            return true
        }

        if (args.size == 1 && args[0] == "destroy"){
            // The cached id is kept, so later commands still address the destroyed entity.
            sendPacket(sender, packetOutDestroy {
                entityId = cacheEntityId
            })
            return true
        }

        if (args.size == 1 && args[0] == "openinv"){
            // All three inventory packets use window id 20, so the items and the close apply to
            // this same 9×1 window.
            sendPacket(sender, packetOutInventoryOpen {
                title = ChatColor.RED.toString() + "Hello There"
                windowId = 20
                windowType = InventoryType.GENERIC_9X1
            })

            // Runs 40 ticks (about 2 s) after the window opens. Slots 0 and 2 get type "1", and
            // null leaves slot 1 empty.
            plugin.server.scheduler.runTaskLater(plugin, Runnable {
                sendPacket(sender, packetOutInventoryItems {
                    windowId = 20
                    items = arrayListOf<Item?>(
                        item {
                            typeName = "1"
                        },
                        null,
                        item {
                            typeName = "1"
                        })
                })

                // Scheduled from inside the first task, so the close comes 800 ticks after the
                // items, about 840 ticks after the open.
                plugin.server.scheduler.runTaskLater(plugin, Runnable {
                    sendPacket(sender, packetOutInventoryClose {
                        windowId = 20
                    })
                }, 800L)
            }, 40L)
            return true
        }

        if (args.size == 1 && args[0] == "particle") {
            // Each run of the command creates a new particle service.
            val particleService = mcPowerProtocolSession.createParticleService()

            particleService.play(
                sender.location.toVector3d().addRelativeFront(5.0),
                particle {
                    type = ParticleType.DUST
                    blue = 255
                    red = 0
                    green = 0
                    duration = 5000
                    stepDelay = 1

                    // The parent draws a blue circle of radius 10 as deg runs 0–359, with y fixed
                    // at 1.
                    exprX = "f(deg[0 until 360]) = sin(radian(deg)) * 10"
                    exprY = "1"
                    exprZ = "f(deg[0 until 360]) = cos(radian(deg)) * 10"

                    children = listOf(
                        particle {
                            type = ParticleType.DUST
                            blue = 0
                            red = 255
                            green = 0
                            // This red circle of radius 5 starts 1000 ms after the parent.
                            startDelay = 1000
                            duration = 5000
                            stepDelay = 1

                            exprX = "f(deg[0 until 360]) = sin(radian(deg)) * 5"
                            exprY = "1"
                            exprZ = "f(deg[0 until 360]) = cos(radian(deg)) * 5"
                        },

                        particle {
                            type = ParticleType.DUST
                            blue = 0
                            red = 255
                            green = 255
                            startDelay = 0
                            duration = 5000
                            stepDelay = 1

                            exprX = "f(deg[0 until 360]) = sin(radian(deg)) * 5"
                            // y climbs from 0 toward 5 in steps of 0.0139. 360 × 0.0139 ≈ 5.0, so
                            // the yellow (red+green) ring rises about 5 blocks over one pass of
                            // deg.
                            exprY = "f(rise[0 until 5, step=0.0139]) = rise"
                            exprZ = "f(deg[0 until 360]) = cos(radian(deg)) * 5"
                        }
                    )
                },
                listOf(sender)
            )
            return true
        }

        // A second argument is allowed here but never read.
        if (args.size in 1..2 && args[0] == "sound") {
            sender.playSound(
                sound {
                    // Played at the sender's location with pitch 0.0 and volume 5.0.
                    name = "BLOCK_ENDER_CHEST_OPEN"
                    pitch = 0.0
                    volume = 5.0
                },
                sender.location.toVector3d()
            )
            return true
        }

        return false
    }

    /**
     * Sends the [packet] to the [player] through this executor's packet service.
     */
    private fun sendPacket(player: Player, packet: Packet) {
        // Every packet this executor sends explicitly passes through this one call.
        packetService.sendPacket(player, packet)
    }
}
