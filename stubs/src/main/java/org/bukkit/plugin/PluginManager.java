// Stand-in for the Bukkit API: called members only.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/** Registers listeners and calls events. */
public class PluginManager {
    /** Registers each @EventHandler method in the HandlerList of its event class. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            if (!m.isAnnotationPresent(EventHandler.class) || m.getParameterCount() != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            try {
                m.setAccessible(true);
                ((HandlerList) type.getMethod("getHandlerList").invoke(null)).register(listener, m);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No static getHandlerList in " + type.getName(), e);
            }
        }
    }

    /** Runs the handlers of the event that take its class; a failing handler is logged. */
    public void callEvent(Event event) {
        for (HandlerList.Handler h : event.getHandlers().getRegistered()) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + h.listener());
                (e.getCause() == null ? e : e.getCause()).printStackTrace();
            }
        }
    }
}
