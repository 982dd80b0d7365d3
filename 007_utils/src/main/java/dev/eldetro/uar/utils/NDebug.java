package dev.eldetro.uar.utils;

import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import org.bukkit.entity.Player;

/**
 * This was made to help with debugging in game
 * Set the boolean to enable/disable in game messages during execution.
 */
public class NDebug {

    /**
     * One static flag for all players, off until setEnabled(true).
     */
    private static Boolean enabled = false;

    public static void inform(Player to, String message) {
        if (enabled) {
            to.sendMessage(IridiumColorAPI.process("&cUAR Debug: &e" + message));
        }
    }

    /**
     * Pass non-null only: inform unboxes this flag and would throw NullPointerException.
     */
    public static void setEnabled(Boolean enabled) {
        NDebug.enabled = enabled;
    }

}
