/*
 * When a player joins, notifies operators and holders of the version permission about an available
 * update, but only if update notifications are enabled in the cache.
 */
package dev.eldetro.uar.listeners;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinUpdateNotifier implements Listener {

    private final UltimateAutoRestart main;

    public JoinUpdateNotifier(UltimateAutoRestart main) {
        this.main = main;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        // Checked first, so nothing else runs when notifications are off.
        if(!main.getNHandler().getCacheHandler().getNotifyForUpdates()) return;

        Player p = e.getPlayer();

        if ((p.isOp() || p.hasPermission(main.getPermHandler().getPermMap().get(UARPerm.ADMIN_VERSION))) && main.getNHandler().getUpdateHandler().getUpdateAvailable()) {

            // The message goes out 60 ticks after the join, about three seconds at the normal 20
            // ticks per second.
            UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                main.getNHandler().getUpdateHandler().sendUpdateMessage(main, p, true);
            }, 60L);

        }

    }
}
