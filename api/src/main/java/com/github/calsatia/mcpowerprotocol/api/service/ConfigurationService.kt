package com.github.calsatia.mcpowerprotocol.api.service

import java.io.InputStream
import java.nio.file.Path

/**
 * Service to deal with the mod configuration.
 */
interface ConfigurationService {
    /**
     * Path of the application folder.
     */
    val applicationDir: Path

    /**
     * Opens a resource input stream by the filename.
     */
    fun openResource(name: String): InputStream

    /**
     * Contains the given [path].
     */
    fun containsValue(path: String): Boolean

    /**
     * Finds the value for the given [path].
     * If the value cannot be found an exception is thrown.
     * Can be a nested path in form: (key1.key2.key3).
     */
    fun <C> findValue(path: String): C

    /**
     * Reloads the ConfigurationService data. Invalidates all data from the beginning of the lifecycle.
     */
    fun reload()
}
