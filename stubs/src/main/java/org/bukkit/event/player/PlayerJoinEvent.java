// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerJoinEvent).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;

    /**
     * Takes no join message, unlike Bukkit's constructor.
     */
    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
