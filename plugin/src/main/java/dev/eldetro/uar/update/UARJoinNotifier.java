/*
 * Shows the update notice to operators when they join, if update checking is on and an update was
 * found. The message is sent 60 server ticks (about three seconds at the normal 20 ticks per
 * second) after the join, through UpdateFeedback.sendUpdateMessage.
 */
package dev.eldetro.uar.update;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class UARJoinNotifier implements Listener {

    private dev.eldetro.uar.UltimateAutoRestart main;

    public UARJoinNotifier(final dev.eldetro.uar.UltimateAutoRestart main) {
        this.main = main;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (!dev.eldetro.uar.UltimateAutoRestart.checkUpdate) {
            return;
        }
        Player p = e.getPlayer();
        if (e.getPlayer().isOp() && dev.eldetro.uar.UltimateAutoRestart.update) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Passing true as join means nothing is sent if the update flag has been
                    // cleared in the meantime.
                    UpdateFeedback.sendUpdateMessage(main, p, true);
                }
            }.runTaskLater(main, 60);
        }
    }
}
