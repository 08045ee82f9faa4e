package com.github.calsatia.mcpowerprotocol.api.bukkit.commandexecutor

import com.github.calsatia.mcpowerprotocol.api.commandexecutor.SuspendingCommandExecutor
import org.bukkit.command.Command
import org.bukkit.command.CommandSender

/**
 * Command executor for command events which is wrapped for enhanced kotlin features.
 */
class WrappedSuspendingCommandExecutor(
    private val suspendingCommandExecutor: SuspendingCommandExecutor
) : com.github.calsatia.mccoroutine.SuspendingCommandExecutor {

    /**
     * Executes the given command, returning its success.
     * If false is returned, then the "usage" plugin.yml entry for this command
     * (if defined) will be sent to the player.
     *
     * @param sender Source of the command
     * @param command Command which was executed
     * @param label Alias of the command which was used
     * @param args Passed command arguments
     * @return true if a valid command, otherwise false
     */
    override suspend fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean {
        // The Command object is dropped, so the wrapped executor only sees the alias label. Its
        // boolean is passed through unchanged, and false still triggers the usage message.
        return suspendingCommandExecutor.onCommand(sender, label, args)
    }
}
