// Stand-in for the coroutine library that the project imports (no such library here): called members only.
package com.github.calsatia.mccoroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.plugin.Plugin

/**
 * Command executor whose onCommand may suspend.
 */
interface SuspendingCommandExecutor {
    suspend fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean
}

/**
 * Tab completer whose onTabComplete may suspend.
 */
interface SuspendingTabCompleter {
    suspend fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<String>): List<String>
}

/**
 * Runs each resumed part of a coroutine on the server's main thread, at the next tick.
 */
private class MainThreadDispatcher(private val plugin: Plugin) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        plugin.server.scheduler.runTask(plugin, block)
    }
}

/**
 * Launches a coroutine on the server's main thread; after a delay it resumes there too.
 */
fun Plugin.launch(f: suspend CoroutineScope.() -> Unit): Job {
    return CoroutineScope(MainThreadDispatcher(this)).launch(block = f)
}
