/*
 * A Bukkit event with no data and no cancel flag, so listeners can only react to it.
 */
package dev.eldetro.uar.api;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called one second before the restart.
 */
public class UARRestartEvent extends Event {

    /**
     * Every instance shares this list, and Bukkit reads it through getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
