// Stand-in for the server's scheduler: a main thread that ticks 20 times a second runs the sync
// tasks; async tasks run on a pool, repeating ones on a timer.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sync tasks wait in a queue ordered by due tick, then by creation order, and run when tick() is
 * called from the server's main thread. Async tasks go to a pool of daemon threads. Repeating
 * async tasks run on wall-clock timers, not on the tick count.
 */
public class StubScheduler implements BukkitScheduler {
    static final long TICK_MILLIS = 50;

    private final PriorityQueue<Task> queue = new PriorityQueue<>(Comparator.comparingLong((Task t) -> t.due).thenComparingLong(t -> t.order));
    private final List<Task> background = new CopyOnWriteArrayList<>();
    private final ThreadFactory daemons = runnable -> {
        Thread thread = new Thread(runnable, "Scheduler worker");
        thread.setDaemon(true);
        return thread;
    };
    private final ExecutorService async = Executors.newCachedThreadPool(daemons);
    private final ScheduledExecutorService timers = Executors.newScheduledThreadPool(2, daemons);
    private long currentTick;
    private long order;

    final class Task implements BukkitTask {
        private final Plugin owner;
        private final Runnable runnable;
        private final long due;
        private final long order;
        private volatile boolean cancelled;
        private volatile Future<?> future;

        private Task(Plugin owner, Runnable runnable, long due, long order) {
            this.owner = owner;
            this.runnable = runnable;
            this.due = due;
            this.order = order;
        }

        private void run() {
            if (cancelled) return;
            try {
                runnable.run();
            } catch (Throwable t) {
                System.err.println("Task of " + (owner == null ? "the server" : owner.getName()) + " generated an exception");
                t.printStackTrace();
            }
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (future != null) future.cancel(false);
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    /**
     * Runs on the main thread after the delay in ticks, at the earliest on the next tick.
     */
    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // Nothing checks that the plugin is non-null or enabled. CraftBukkit throws for a null or
        // disabled plugin, while this stub accepts both, and the server's own call() passes null.
        Task scheduled = new Task(plugin, task, currentTick + Math.max(1, delay), order++);
        queue.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task scheduled = new Task(plugin, task, 0, 0);
        background.add(scheduled);
        scheduled.future = async.submit(() -> {
            scheduled.run();
            background.remove(scheduled);
        });
        return scheduled;
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(plugin, task, 0, 0);
        background.add(scheduled);
        scheduled.future = timers.scheduleAtFixedRate(scheduled::run, delay * TICK_MILLIS, Math.max(1, period) * TICK_MILLIS, TimeUnit.MILLISECONDS);
        return scheduled;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : queue) if (task.owner == plugin) task.cancel();
        for (Task task : background) {
            if (task.owner == plugin) {
                task.cancel();
                background.remove(task);
            }
        }
    }

    /**
     * One tick of the main thread: runs the sync tasks that are due, in order.
     */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            while (!queue.isEmpty() && queue.peek().due <= currentTick) due.add(queue.poll());
        }
        for (Task task : due) task.run();
    }

    void shutdown() {
        async.shutdownNow();
        timers.shutdownNow();
    }
}
