package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Marker of every packet, incoming or outgoing.
 */
interface Packet
