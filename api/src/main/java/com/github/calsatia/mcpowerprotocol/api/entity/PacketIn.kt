package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Packet sent by a player's client to the server.
 */
interface PacketIn : Packet
