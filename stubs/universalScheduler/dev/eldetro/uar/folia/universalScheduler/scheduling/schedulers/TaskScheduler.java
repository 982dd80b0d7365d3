// Replacement for the UniversalScheduler library's TaskScheduler: the members the plugin calls,
// run by the Bukkit scheduler for the plugin that asked for it.
package dev.eldetro.uar.folia.universalScheduler.scheduling.schedulers;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class TaskScheduler {
    private final Plugin plugin;

    public TaskScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    public BukkitTask runTaskLater(Runnable runnable, long delay) {
        return Bukkit.getScheduler().runTaskLater(plugin, runnable, delay);
    }

    public BukkitTask runTaskAsynchronously(Runnable runnable) {
        return Bukkit.getScheduler().runTaskAsynchronously(plugin, runnable);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin owner, Runnable runnable, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimerAsynchronously(owner, runnable, delay, period);
    }

    public void cancelTasks(Plugin owner) {
        Bukkit.getScheduler().cancelTasks(owner);
    }
}
