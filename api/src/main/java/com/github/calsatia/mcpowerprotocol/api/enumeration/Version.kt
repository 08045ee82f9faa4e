package com.github.calsatia.mcpowerprotocol.api.enumeration

/**
 * CraftBukkit revisions whose wire layouts this library writes.
 */
enum class Version(val bukkitId: String) {
    VERSION_1_14_R1("v1_14_R1"),
    VERSION_1_15_R1("v1_15_R1"),
    VERSION_1_16_R1("v1_16_R1"),
    VERSION_1_16_R2("v1_16_R2"),
    VERSION_1_16_R3("v1_16_R3")
}
