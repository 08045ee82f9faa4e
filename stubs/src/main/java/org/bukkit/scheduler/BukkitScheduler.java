// Stand-in for the Bukkit API: called members only.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

/** Runs tasks on the main thread at tick boundaries; tasks may be added from any thread. */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs at the next tick. */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    /** Runs after delay ticks, then every period ticks (once when period is negative). */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(task, currentTick + Math.max(0, delay), period);
        tasks.add(t);
        return t;
    }

    /** Stand-in: called by the main thread once a tick; runs the tasks due, then advances the tick. */
    public void tick() {
        List<Task> due;
        synchronized (this) {
            due = tasks.stream().filter(t -> t.next <= currentTick).toList();
        }
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            try {
                t.runnable.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            synchronized (this) {
                if (t.period < 0) {
                    tasks.remove(t);
                } else {
                    t.next = currentTick + Math.max(1, t.period);
                }
            }
        }
        synchronized (this) {
            currentTick++;
        }
    }

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private volatile boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
            synchronized (BukkitScheduler.this) {
                tasks.remove(this);
            }
        }
    }
}
