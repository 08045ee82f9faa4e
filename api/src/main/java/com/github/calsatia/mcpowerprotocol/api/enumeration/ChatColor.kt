package com.github.calsatia.mcpowerprotocol.api.enumeration

/**
 * Minecraft chat formatting codes.
 */
enum class ChatColor(val code: Char) {
    BLACK('0'),
    DARK_BLUE('1'),
    DARK_GREEN('2'),
    DARK_AQUA('3'),
    DARK_RED('4'),
    DARK_PURPLE('5'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    BLUE('9'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e'),
    WHITE('f'),
    MAGIC('k'),
    BOLD('l'),
    STRIKETHROUGH('m'),
    UNDERLINE('n'),
    ITALIC('o'),
    RESET('r');

    /**
     * Returns the section sign followed by the code, e.g. "§c" for RED.
     */
    override fun toString(): String {
        return "$COLOR_CHAR$code"
    }

    companion object {
        private const val COLOR_CHAR = '§'
        private const val CODES = "0123456789abcdefklmnorABCDEFKLMNOR"

        /**
         * Replaces [altColorChar] before every known code in [text] with the section sign.
         */
        fun translateChatColorCodes(altColorChar: Char, text: String): String {
            val chars = text.toCharArray()
            for (i in 0 until chars.size - 1) {
                if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                    chars[i] = COLOR_CHAR
                    chars[i + 1] = chars[i + 1].lowercaseChar()
                }
            }
            return String(chars)
        }

        /**
         * Removes every section sign code from [text].
         */
        fun stripChatColors(text: String): String {
            return text.replace(Regex("$COLOR_CHAR[${CODES}]"), "")
        }
    }
}
