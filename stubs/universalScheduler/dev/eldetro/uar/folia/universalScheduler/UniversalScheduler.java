// Replacement for the UniversalScheduler library (compiled into the plugin as a shaded library
// would be): hands out a scheduler on the Bukkit scheduler. Folia's own schedulers belong to the
// Folia host, which is not rebuilt.
package dev.eldetro.uar.folia.universalScheduler;

import dev.eldetro.uar.folia.universalScheduler.scheduling.schedulers.TaskScheduler;

import org.bukkit.plugin.Plugin;

public class UniversalScheduler {

    public static TaskScheduler getScheduler(Plugin plugin) {
        return new TaskScheduler(plugin);
    }
}
