package com.github.calsatia.mcpowerprotocol.api.entity

/**
 * Sets the custom name of an entity. Null fields are left out.
 */
interface PacketOutMetaData : Packet {
    var entityId: Int
    var customNameVisible: Boolean?
    var customname: String?
}
