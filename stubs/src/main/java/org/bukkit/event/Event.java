// Stand-in for the Bukkit API: called members only.
package org.bukkit.event;

/** An event; each event class has a static getHandlerList(). */
public abstract class Event {
    public abstract HandlerList getHandlers();
}
