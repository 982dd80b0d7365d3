/*
 * Exposes the plugin's restart timing to PlaceholderAPI under the "ultimateautorestart" prefix,
 * reading the main plugin's fields on every request so values track the live countdown.
 */
package dev.eldetro.uar.placeholders;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.utils.UARSecondsFormat;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class UARPlaceholderAPI extends PlaceholderExpansion {
    private UltimateAutoRestart main;

    public UARPlaceholderAPI(UltimateAutoRestart main) { this.main = main; }

    public boolean canRegister() {
        return true;
    }

    public String getAuthor() {
        return "ExampleDev";
    }

    public String getIdentifier() {
        return "ultimateautorestart";
    }

    public String getVersion() {
        return main.version;
    }

    /**
     * Names match ignoring case; plain names read interval, "last_" names read afterRebootCounter,
     * each as raw seconds or formatted text. Any other name returns null, marking it unknown.
     */
    public String onPlaceholderRequest(Player player, String identifier) {
        if(identifier.equalsIgnoreCase("seconds")) {
            return Integer.toString(main.interval);
        } else if (identifier.equalsIgnoreCase("formatted")) {
            return UARSecondsFormat.convert(main.interval);
        } else if (identifier.equalsIgnoreCase("last_seconds")) {
            return Integer.toString(main.afterRebootCounter);
        } else if (identifier.equalsIgnoreCase("last_formatted")) {
            return UARSecondsFormat.convert(main.afterRebootCounter);
        }
        return null;
    }

    /**
     * Keeps the expansion registered when PlaceholderAPI reloads.
     */
    public boolean persist() {
        return true;
    }
}
