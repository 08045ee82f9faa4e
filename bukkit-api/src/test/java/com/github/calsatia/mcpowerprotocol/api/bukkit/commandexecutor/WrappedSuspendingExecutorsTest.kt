/*
 * Drives the Bukkit-facing wrappers around a suspending executor and tab completer with a stub
 * sender and command. Each stub records what it receives, so the test can check that the sender,
 * the label or alias, and the arguments reach the suspending code unchanged and in call order. The
 * command object itself is not recorded. The results checked are the executor's Boolean and the
 * completer's list, each handed back as returned.
 */
package com.github.calsatia.mcpowerprotocol.api.bukkit.commandexecutor

import com.github.calsatia.mcpowerprotocol.api.commandexecutor.SuspendingCommandExecutor
import com.github.calsatia.mcpowerprotocol.api.commandexecutor.SuspendingTabCompleter
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class WrappedSuspendingExecutorsTest {
    private val sender = object : CommandSender {
        override fun getName() = "console"
        override fun sendMessage(message: String) {}
        override fun hasPermission(permission: String) = true
    }
    private val command = object : Command("mcpower", "/mcpower") {}

    @Test
    fun wrappersHandOnSenderLabelAndArguments() = runBlocking {
        val calls = mutableListOf<List<Any>>()
        val executor = WrappedSuspendingCommandExecutor(object : SuspendingCommandExecutor {
            override suspend fun onCommand(sender: Any, label: String, args: Array<String>): Boolean {
                // The yield gives the executor a suspension point, so the wrapper must wait
                // through a resumed coroutine before it gets the result.
                yield()
                calls.add(listOf(sender, label, args.toList()))
                // True only for an empty argument array, so the two calls below expect false and
                // then true.
                return args.isEmpty()
            }
        })
        val completer = WrappedSuspendingTabCompleter(object : SuspendingTabCompleter {
            override suspend fun onTabComplete(sender: Any, alias: String, args: Array<String>): List<String> {
                calls.add(listOf(sender, alias, args.toList()))
                return listOf("spawn", "sound")
            }
        })

        // The label "mp" differs from the command's name "mcpower", so the recorded calls show
        // that the label used is passed on rather than the command name.
        assertEquals(false, executor.onCommand(sender, command, "mp", arrayOf("spawn")))
        assertEquals(true, executor.onCommand(sender, command, "mcpower", emptyArray()))
        assertEquals(listOf("spawn", "sound"), completer.onTabComplete(sender, command, "mp", arrayOf("s")))
        assertEquals(listOf(
            listOf(sender, "mp", listOf("spawn")),
            listOf(sender, "mcpower", emptyList<String>()),
            listOf(sender, "mp", listOf("s"))
        ), calls)
    }
}
