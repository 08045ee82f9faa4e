package com.github.calsatia.mcpowerprotocol.api.bukkit.event

import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

/**
 * Default bukkit event base class.
 */
open class PowerProtocolEvent : Event(), Cancellable {

    /**
     * Bukkit looks up a static getHandlerList by reflection, which JvmStatic and JvmName provide.
     * Subclasses inherit this one list, so all of them share the same handlers.
     */
    companion object {
        @JvmStatic
        @get:JvmName("getHandlerList")
        var handlers: HandlerList = HandlerList()
    }

    /**
     * Events start uncancelled.
     */
    private var cancelled = false

    /**
     * Returns a list of handlers associated with this event.
     *
     * @return List of registered handlers.
     */
    override fun getHandlers(): HandlerList {
        // The instance accessor returns the same list as the static lookup, so registration and
        // dispatch agree.
        return Companion.handlers
    }

    /**
     * Gets the cancellation state of this event. A cancelled event will not be executed in the server, but will still pass to other plugins
     * *
     * @return true if this event is cancelled
     */
    override fun isCancelled(): Boolean {
        return this.cancelled
    }

    /**
     * Sets the cancellation state of this event. A cancelled event will not be executed in the server, but will still pass to other plugins.
     *
     * If a piece of code cancels an event that is already cancelled, it will have no effect. Likewise, if a piece of code uncancels an event that
     * is not cancelled, it will have no effect.
     *
     * Events which are by default cancelled may also be uncancelled, and the effect of them being uncancelled will be defined on a per-event
     * basis.
     *
     * @param flag cancellation state
     */
    override fun setCancelled(flag: Boolean) {
        this.cancelled = flag
    }
}
