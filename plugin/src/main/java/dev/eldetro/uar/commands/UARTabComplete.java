/*
 * Supplies tab completions for the plugin command and its aliases, and only to senders with the
 * ADMIN permission. The first argument completes to one of two sub-command lists, chosen by
 * catGoesMeow. A second argument after now, delay or debug completes to one fixed word. Every
 * other case returns null, which Bukkit treats as its default completion.
 */
package dev.eldetro.uar.commands;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

public class UARTabComplete implements TabCompleter {

    private final UltimateAutoRestart main;
    public UARTabComplete(UltimateAutoRestart main) { this.main = main; }

    private final List<String> subCommands = new ArrayList<>(Arrays.asList("help", "now", "time", "version", "reload", "stop", "debug", "delay"));
    /**
     * Returned instead of subCommands when catGoesMeow is true; it adds license and debuginfo.
     */
    private final List<String> premiumSubCommands = new ArrayList<>(Arrays.asList("help", "now", "time", "version", "reload", "stop", "license", "debug", "delay", "debuginfo"));
    /**
     * The same list objects are returned on every call, unfiltered by what the sender has already
     * typed.
     */
    private final List<String> intervalArgs = new ArrayList<>(Collections.singletonList("interval"));
    private final List<String> webhookArgs = new ArrayList<>(Collections.singletonList("webhooks"));

    @Override
    public List<String> onTabComplete(@NotNull CommandSender cms, Command cmd, @NotNull String label, String[] args) {
        // Unlike the executor, this also accepts any name found in the alias list from getNUtils,
        // compared in lower case.
        if (cmd.getName().equalsIgnoreCase("ultimateautorestart") || main.getNUtils().getAliases().contains(cmd.getName().toLowerCase())) {

            if (!cms.hasPermission(main.getPermHandler().getPermMap().get(UARPerm.ADMIN))) return null;

            if (args.length == 1) {
                if (UltimateAutoRestart.catGoesMeow) {
                    return premiumSubCommands;
                } else {
                    return subCommands;
                }
            }

            if (args.length == 2 && (args[0].equalsIgnoreCase("now") || args[0].equalsIgnoreCase("delay"))) {
                return intervalArgs;
            }

            if (args.length == 2 && args[0].equalsIgnoreCase("debug")) {
                return webhookArgs;
            }

        }

        return null;
    }

}
