package com.github.calsatia.mcpowerprotocol.api.commandexecutor

/**
 * Platform-free tab completer that may suspend.
 */
interface SuspendingTabCompleter {
    /**
     * Returns the completions for the last of [args] that [sender] typed after [alias].
     */
    suspend fun onTabComplete(sender: Any, alias: String, args: Array<String>): List<String>
}
