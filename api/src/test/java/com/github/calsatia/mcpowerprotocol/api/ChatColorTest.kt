/*
 * Checks RED's section-sign form, that '&' becomes a section sign only before a known code
 * (lowercasing 'L' here), and that stripping removes such codes.
 */
package com.github.calsatia.mcpowerprotocol.api

import com.github.calsatia.mcpowerprotocol.api.enumeration.ChatColor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ChatColorTest {
    @Test
    fun colorsTranslateAndStrip() {
        assertEquals("§c", ChatColor.RED.toString())
        assertEquals("§cRed §lBOLD &z & end&", "&cRed &LBOLD &z & end&".translateChatColors())
        assertEquals("Red BOLD &z", "§cRed §lBOLD &z".stripChatColors())
    }
}
