// Stand-in for the Bukkit API: called members only.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The handler methods registered for an event class. */
public class HandlerList {
    /** One listener method. */
    public record Handler(Listener listener, Method method) {
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void register(Listener listener, Method method) {
        handlers.add(new Handler(listener, method));
    }

    /** Removes every method of that listener. */
    public void unregister(Listener listener) {
        handlers.removeIf(h -> h.listener() == listener);
    }

    public List<Handler> getRegistered() {
        return handlers;
    }
}
