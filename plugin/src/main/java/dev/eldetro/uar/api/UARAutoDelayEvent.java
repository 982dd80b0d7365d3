package dev.eldetro.uar.api;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when the countdown delays the restart because enough players are online, with the
 * interval it now has.
 */
public class UARAutoDelayEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final int interval;

    public UARAutoDelayEvent(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
