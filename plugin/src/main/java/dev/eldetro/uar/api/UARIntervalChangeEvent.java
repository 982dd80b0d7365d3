package dev.eldetro.uar.api;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called by UARAPI.setInterval before the interval is stored; the interval set here is the one
 * stored.
 */
public class UARIntervalChangeEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private int interval;

    public UARIntervalChangeEvent(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
