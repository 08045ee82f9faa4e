package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Point of a calculated path.
 */
interface PathPoint
