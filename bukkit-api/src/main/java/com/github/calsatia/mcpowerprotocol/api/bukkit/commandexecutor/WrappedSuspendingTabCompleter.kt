package com.github.calsatia.mcpowerprotocol.api.bukkit.commandexecutor

import com.github.calsatia.mcpowerprotocol.api.commandexecutor.SuspendingTabCompleter
import org.bukkit.command.Command
import org.bukkit.command.CommandSender

/**
 * Tab completer for command events which is wrapped for enhanced kotlin features.
 */
class WrappedSuspendingTabCompleter(
    private val suspendingTabCompleter: SuspendingTabCompleter
) : com.github.calsatia.mccoroutine.SuspendingTabCompleter {

    /**
     * Requests a list of possible completions for a command argument.
     *
     * @param sender Source of the command.  For players tab-completing a
     *     command inside a command block, this will be the player, not
     *     the command block.
     * @param command Command which was executed
     * @param alias The alias used
     * @param args The arguments passed to the command, including final
     *     partial argument to be completed
     * @return A List of possible completions for the final argument
     */
    override suspend fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<String>): List<String> {
        // The Command object is dropped, so the wrapped completer only sees the alias used. The
        // args still end with the partial argument being completed, and its list is returned as
        // is.
        return suspendingTabCompleter.onTabComplete(sender, alias, args)
    }
}
