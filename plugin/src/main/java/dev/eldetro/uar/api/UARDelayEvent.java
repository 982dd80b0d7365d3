package dev.eldetro.uar.api;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called by /uar delay before the restart is pushed back. Cancelling it keeps the restart as it
 * was; the seconds set here are the ones added.
 */
public class UARDelayEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private int delayedBySeconds;

    public UARDelayEvent(int delayedBySeconds) {
        this.delayedBySeconds = delayedBySeconds;
    }

    public int getDelayedBySeconds() {
        return delayedBySeconds;
    }

    public void setDelayedBySeconds(int delayedBySeconds) {
        this.delayedBySeconds = delayedBySeconds;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
