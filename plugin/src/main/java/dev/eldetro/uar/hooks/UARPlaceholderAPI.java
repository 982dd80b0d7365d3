/*
 * Registers PlaceholderAPI placeholders under the ultimateautorestart identifier that expose the
 * restart countdown and the time since the last restart, each as raw seconds, a formatted string
 * or HH:MM:SS. The version reported is the plugin's own, and persist keeps the expansion
 * registered across PlaceholderAPI reloads.
 */
package dev.eldetro.uar.hooks;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UARAPI;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class UARPlaceholderAPI extends PlaceholderExpansion {

    private final UltimateAutoRestart main;

    public UARPlaceholderAPI(UltimateAutoRestart main) {
        this.main = main;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public @NotNull String getAuthor() {
        return "www.author.example";
    }

    @Override
    public @NotNull String getIdentifier() {
        return "ultimateautorestart";
    }

    @Override
    public @NotNull String getVersion() {
        return main.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        if (identifier.equalsIgnoreCase("seconds")) {
            return Integer.toString(UARAPI.getInterval(main));
        }

        if (identifier.equalsIgnoreCase("formatted")) {
            return main.getNUtils().convertSecondsToFormattedString(main, UARAPI.getInterval(main));
        }

        if (identifier.equalsIgnoreCase("hhmmss")) {
            return main.getNUtils().convertSecondsToHHMMSS(UARAPI.getInterval(main));
        }

        // The last_ variants read the after-restart counter rather than the countdown interval.
        if (identifier.equalsIgnoreCase("last_seconds")) {
            return Integer.toString(main.getAfterRestartTask().getAfterRebootCounter());
        }

        if (identifier.equalsIgnoreCase("last_formatted")) {
            return main.getNUtils().convertSecondsToFormattedString(main, main.getAfterRestartTask().getAfterRebootCounter());
        }

        if (identifier.equalsIgnoreCase("last_hhmmss")) {
            return main.getNUtils().convertSecondsToHHMMSS(main.getAfterRestartTask().getAfterRebootCounter());
        }

        //Unknown identifier
        return null;
    }

    @Override
    public boolean persist() {
        return true;
    }

}
