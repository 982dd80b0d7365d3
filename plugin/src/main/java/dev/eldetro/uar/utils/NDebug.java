/*
 * Sends colour-processed debug lines to a player only while a static flag, off by default and
 * shared by all callers, is on.
 */
package dev.eldetro.uar.utils;

import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import org.bukkit.entity.Player;

public class NDebug {

    private static Boolean enabled = false;

    public static void inform(Player p, String message) {
        if (enabled) {
            p.sendMessage(IridiumColorAPI.process("&cUAR Debug: &e" + message));
        }

    }

    public static void setEnabled(Boolean enabled) {
        NDebug.enabled = enabled;
    }

}
