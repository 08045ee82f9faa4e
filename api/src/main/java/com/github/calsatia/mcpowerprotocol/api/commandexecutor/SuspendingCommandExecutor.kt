package com.github.calsatia.mcpowerprotocol.api.commandexecutor

/**
 * Platform-free command executor that may suspend.
 */
interface SuspendingCommandExecutor {
    /**
     * Executes the command of [sender] with the used [label] and its [args], returning its success.
     */
    suspend fun onCommand(sender: Any, label: String, args: Array<String>): Boolean
}
