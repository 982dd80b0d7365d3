/*
 * Expands PlaceholderAPI placeholders in a string for the given player by direct delegation.
 */
package dev.eldetro.uar.ndev.handlers;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class MessageFeedbackPAPI {
    public static String replacePlaceholders(Player p, String string) {
        return PlaceholderAPI.setPlaceholders(p, string);
    }
}
