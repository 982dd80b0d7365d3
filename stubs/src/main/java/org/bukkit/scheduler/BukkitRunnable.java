// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitRunnable).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task);
        task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
        return task;
    }

    public synchronized void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }
}
