/*
 * Sends a delayed update notice to operators when they join, but only if update notifications are
 * enabled and an update is flagged as available.
 */
package dev.eldetro.uar.update;

import dev.eldetro.uar.UltimateAutoRestart;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class JoinUpdateNotifier implements Listener {

    private final UltimateAutoRestart main;

    public JoinUpdateNotifier(UltimateAutoRestart main) {
        this.main = main;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (!main.getNHandler().getCacheHandler().getNotifyForUpdates()) return;

        Player p = e.getPlayer();
        // Only operators are notified, and only while the update handler reports a pending update.
        if (p.isOp() && main.getNHandler().getUpdateHandler().getUpdateAvailable()) {
            // The message runs 60 ticks after the join, about three seconds at the normal 20 ticks
            // per second.
            new BukkitRunnable() {
                @Override
                public void run() {
                    main.getNHandler().getUpdateHandler().sendUpdateMessage(main, p, true);
                }
            }.runTaskLater(main, 60L);
        }
    }
}
