/*
 * Starts the sample plugin jar in a separate JVM and drives it through that process's console.
 * Each line written to stdin is a command or console input, and each line the process prints is
 * queued for the test to wait on. The test runs every /mcpower subcommand, checks the packet,
 * inventory and sound lines each one prints, sends a click, checks the usage message, waits for a
 * window close and then stops the server.
 */
package com.github.calsatia.mcpowerprotocol.sample.bukkit

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Runs the built plugin jar in the stand-in server's console host, the way the README starts it.
 */
class SamplePluginIT {
    /**
     * Uses the java executable of the test's own JVM; --add-opens opens java.lang to deep
     * reflection, and stderr is merged into stdout so error output also reaches lines.
     */
    private val server = ProcessBuilder(
        ProcessHandle.current().info().command().get(), "--add-opens", "java.base/java.lang=ALL-UNNAMED",
        "-jar", "../stubs/target/stand-in-server.jar", "target/mcpowerprotocol-sample.jar"
    ).redirectErrorStream(true).start()
    /**
     * Filled by the reader thread; await takes lines from it in order and drops the ones that
     * don't match.
     */
    private val lines = LinkedBlockingQueue<String>()
    private val input = server.outputStream.bufferedWriter()

    init {
        // A daemon thread, so a read blocked on the process's output cannot keep the test JVM
        // alive.
        Thread { server.inputStream.bufferedReader().forEachLine { lines.add(it) } }.apply { isDaemon = true }.start()
    }

    @AfterEach
    fun stop() {
        // Ends the process even when the test failed before sending stop.
        server.destroyForcibly()
    }

    private fun send(line: String) {
        // The flush is needed, or the line stays buffered and never reaches the process.
        input.write(line + "\n")
        input.flush()
    }

    /**
     * Waits for the next printed line that starts with [prefix], within [seconds].
     */
    private fun await(prefix: String, seconds: Long = 5): String {
        // One deadline covers the whole wait, so lines that are skipped don't extend it.
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (true) {
            // poll waits only for the time that is left; once the deadline has passed, an empty
            // queue gives null at once and the wait fails.
            val line = lines.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS) ?: throw AssertionError("no '$prefix' printed")
            if (line.startsWith(prefix)) {
                return line
            }
            // A subcommand that did its work prints no usage.
            assertFalse(line.startsWith("message"), line)
        }
    }

    @Test
    fun everySubcommandAndAClickReachThePlayer() {
        // Takes the number after "entity id " in the join line and trims the closing parenthesis.
        val playerId = await("Steve joined").substringAfter("entity id ").trimEnd(')').toInt()

        send("/mcpower spawn")
        // "packet PacketPlayOutSpawnEntityLiving " is 38 characters, so characters 38 and 39 are
        // the spawned entity's id as two hex digits, reused in every later expected line.
        val id = await("packet PacketPlayOutSpawnEntityLiving ").substring(38, 40)
        send("/mcpower teleport")
        assertEquals("packet PacketPlayOutEntityTeleport $id" + "0000000000000000" + "4050000000000000", await("packet PacketPlayOutEntityTeleport").take(69))
        send("move 1 64 0 0 0")
        send("/mcpower move")
        assertEquals("packet PacketPlayOutEntity\$PacketPlayOutRelEntityMove ${id}10000000000000", await("packet PacketPlayOutEntity\$"))
        send("/mcpower mount")
        // %02x writes the player's id as two lowercase hex digits, padded with a zero.
        assertEquals("packet PacketPlayOutMount ${id}01%02x".format(playerId), await("packet PacketPlayOutMount"))
        send("/mcpower velocity")
        // A single velocity command is followed by a velocity packet and then two relative moves,
        // which are awaited in this order.
        assertEquals("packet PacketPlayOutEntityVelocity ${id}1f4000000000", await("packet PacketPlayOutEntityVelocity"))
        assertEquals("packet PacketPlayOutEntity\$PacketPlayOutRelEntityMove ${id}00000000000000", await("packet PacketPlayOutEntity\$"))
        assertEquals("packet PacketPlayOutEntity\$PacketPlayOutRelEntityMove ${id}10000000000000", await("packet PacketPlayOutEntity\$"))
        send("/mcpower destroy")
        assertEquals("packet PacketPlayOutEntityDestroy 01$id", await("packet PacketPlayOutEntityDestroy"))

        send("/mcpower item")
        val dirt = "inventory add DIRT x1 {display:{Name:'{\"text\":\"Sword of Power\"}'},Damage:2}"
        // A single item command prints the same inventory line twice.
        assertEquals(listOf(dirt, dirt), listOf(await("inventory"), await("inventory")))

        send("/mcpower openinv")
        // Only the window-id prefix and the end of the title bytes are checked.
        assertTrue(await("packet PacketPlayOutOpenWindow 1400").endsWith("c2a76348656c6c6f205468657265227d"))
        assertTrue(await("packet PacketPlayOutWindowItems 14000301010100").endsWith("0001010100"))

        send("/mcpower particle")
        assertTrue(await("packet PacketPlayOutWorldParticles 0000000e00").isNotEmpty())
        send("/mcpower sound x")
        assertEquals("sound BLOCK_ENDER_CHEST_OPEN 1.0 64.0 0.0 volume 5.0 pitch 0.0", await("sound"))
        send("/mcpower sound")
        // Without the x argument the printed sound line is the same.
        assertEquals("sound BLOCK_ENDER_CHEST_OPEN 1.0 64.0 0.0 volume 5.0 pitch 0.0", await("sound"))

        // Answered with the same transaction, slot and window-items packets as the cancelled click
        // in PacketListeningTest, followed by a particle packet.
        send("click 20 4 0 9 0")
        assertEquals("packet PacketPlayOutTransaction 14000900", await("packet PacketPlayOutTransaction"))
        assertEquals("packet PacketPlayOutSetSlot ffffff00", await("packet PacketPlayOutSetSlot"))
        await("packet PacketPlayOutWindowItems 14000301010100")
        await("packet PacketPlayOutWorldParticles 0000000e00" + "0".repeat(72) + "3f80000000000000" + "0".repeat(24) + "3f800000")

        send("/mcpower")
        assertEquals("message /mcpower <spawn|item|teleport|mount|move|velocity|destroy|openinv|particle|sound x>", await("message"))
        // An unknown subcommand prints the usage line as well.
        send("/mcpower fly")
        await("message /mcpower <spawn")

        // None of the lines sent asks for this close, so it is awaited with a limit of 45 seconds,
        // far longer than the others.
        assertEquals("packet PacketPlayOutCloseWindow 14", await("packet PacketPlayOutCloseWindow", 45))
        send("stop")
        // stop must end the process within 10 seconds; waitFor returns false otherwise.
        assertTrue(server.waitFor(10, TimeUnit.SECONDS))
    }
}
