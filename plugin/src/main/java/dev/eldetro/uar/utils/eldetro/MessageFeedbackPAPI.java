/*
 * Delegates placeholder expansion in a player's text to PlaceholderAPI.setPlaceholders.
 */
package dev.eldetro.uar.utils.eldetro;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class MessageFeedbackPAPI {

    public static String replacePlaceholders(Player p, String string) {
        return PlaceholderAPI.setPlaceholders(p, string);
    }

}
