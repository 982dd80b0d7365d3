/*
 * Handles the autorestart command. With no arguments, a sender holding uar.commands gets the help
 * list and any other sender gets the time left. One argument selects reload, now, version, stop or
 * time, and "now <seconds>" forces a countdown. It reads and writes main.interval, the seconds
 * counter that UARCountdown's once-a-second task lowers, and it checks and steers that task
 * through main.countdown's isRunning, stopRestart and scheduleRestart. Replies come from
 * configFile message lists with & colour codes translated, and time-left replies go to chat, title
 * or action bar depending on the API toggles.
 */
package dev.eldetro.uar.commands;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UltimateAutoRestartAPI;
import dev.eldetro.uar.utils.ActionBar;
import dev.eldetro.uar.utils.UARIntChecker;
import dev.eldetro.uar.utils.UARSecondsFormat;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UARCommands implements CommandExecutor {

    private UltimateAutoRestart main;
    /**
     * Holds the text that replaces $interval in a time-left reply: the formatted interval while
     * the countdown runs, otherwise the requestWhileNoAutoReboot message. It is overwritten before
     * each use, so no value carries over from one call to the next.
     */
    String placeholder;

    /**
     * Sets up and initializes the commands utility for UARCommands.
     *
     * @param main Get main class instance
     */
    public UARCommands(UltimateAutoRestart main) {
        this.main = main;
    }

    /**
     * The two-argument sendTitle used below is deprecated in the Bukkit API.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // getName returns the registered command name rather than the typed label, so an alias of
        // the command also passes this check.
        if (command.getName().equalsIgnoreCase("autorestart")) {

            if (args.length == 0) {

                if (sender.hasPermission("uar.commands")) {
                    sender.sendMessage("§8§m----------------------------------------+");
                    sender.sendMessage("   §e§lUltimateAutoRestart §f- §7§oRunning on " + main.version);
                    sender.sendMessage("");
                    sender.sendMessage("  §f§nAvailable Commands:§r §7[] = Required, <> = Optional");
                    sender.sendMessage("");
                    sender.sendMessage("  §e§l-§r §7/ar now [interval]");
                    sender.sendMessage("  §e§l-§r §7/ar time");
                    sender.sendMessage("  §e§l-§r §7/ar stop");
                    sender.sendMessage("  §e§l-§r §7/ar reload");
                    sender.sendMessage("  §e§l-§r §7/ar version");
                    sender.sendMessage("");
                    sender.sendMessage("  §a§l-§r §7/ar §8(Available for users to view interval!)");
                    sender.sendMessage("§8§m----------------------------------------+");
                } else {

                    // isRunning is true while the countdown's scheduler has not been shut down, so
                    // after a stop or a finished countdown the requestWhileNoAutoReboot text is
                    // shown instead of a stale counter.
                    if (main.countdown.isRunning()) {
                        placeholder = UARSecondsFormat.convert(main.interval);
                    } else {
                        placeholder = ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.requestWhileNoAutoReboot"));
                    }

                    // The three channels are toggled on their own, so a request can produce any
                    // mix of chat, title and action bar. Titles and action bars need a Player, so
                    // the console gets only the chat lines, and none at all if chat is off.
                    if (UltimateAutoRestartAPI.isChatOnRequestEnabled()) {
                        for (String message : main.configFile.getStringList("messages.requestedInterval.chatMessage")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("$interval", placeholder));
                        }
                    }

                    if (UltimateAutoRestartAPI.isTitleOnRequestEnabled() && sender instanceof Player) {
                        Player player = (Player) sender;
                        player.sendTitle(ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.requestedInterval.titleMessage").replace("$interval", placeholder)), ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.requestedInterval.subtitleMessage").replace("$interval", placeholder)));
                    }

                    if (UltimateAutoRestartAPI.isActionbarOnRequestEnabled() && sender instanceof Player) {
                        Player player = (Player) sender;
                        ActionBar.sendActionBar(player, ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.requestedInterval.actionbarMessage").replace("$interval", placeholder)));
                    }
                }
            } else if (args.length == 1) {

                if (args[0].equalsIgnoreCase("reload")) {
                    if (sender.hasPermission("uar.reload")) {
                        // The countdown is stopped before the config is reloaded. scheduleRestart,
                        // if called while the scheduler is still live, adds a second once-a-second
                        // task beside the old one, and the counter would then drop two per second.
                        main.countdown.stopRestart();
                        main.generateFiles();
                        main.cache();
                        main.checkRestarts();

                        // The reload message is read after cache(), so it comes from the newly
                        // loaded config.
                        for (String message : main.configFile.getStringList("messages.reloadMessage")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        }
                    } else {
                        for (String message : main.configFile.getStringList("messages.noPermission")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        }
                    }

                } else if (args[0].equalsIgnoreCase("now")) {

                    // "now" without a number never starts a restart. A permitted sender is only
                    // told that an interval is required.
                    if (sender.hasPermission("uar.now")) {
                        for (String message : main.configFile.getStringList("messages.noForceInterval")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        }
                    } else {
                        for (String message : main.configFile.getStringList("messages.noPermission")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        }
                    }

                } else if (args[0].equalsIgnoreCase("version")) {
                    if (sender.hasPermission("uar.version")) {
                        // The update flag, latest version and download links are static fields on
                        // the main class, shared by every command call.
                        if (UltimateAutoRestart.update) {
                            sender.sendMessage("");
                            sender.sendMessage(" §8(§e§lUltimateAutoRestart§8) §7§oA new update is available!");
                            sender.sendMessage(" §7Running on §c" + main.version + " §7while latest is §a" + UltimateAutoRestart.latestUpdate + "§7!");
                            sender.sendMessage(" §e" + UltimateAutoRestart.downloadLink);
                            sender.sendMessage(" §b" + UltimateAutoRestart.downloadLink2);
                            sender.sendMessage("");
                        } else {
                            sender.sendMessage("");
                            sender.sendMessage(" §8(§e§lUltimateAutoRestart§8) §7§oNo updates available! Running on §a§o" + main.version + "§7§o!");
                            sender.sendMessage("");
                        }
                    } else {
                        for (String message : main.configFile.getStringList("messages.noPermission")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        }
                    }
                } else if (args[0].equalsIgnoreCase("stop")) {

                    if (sender.hasPermission("uar.stop")) {

                        if (main.countdown.isRunning()) {

                            // The confirmation is sent before the shutdown. main.interval is not
                            // reset here, so a later "now" or reload sets it again.
                            for (String message : main.configFile.getStringList("messages.stoppedReboot")) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                            }
                            main.countdown.stopRestart();
                        } else {

                            for (String message : main.configFile.getStringList("messages.autoRebootNotOn")) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                            }
                        }
                    } else {
                        for (String message : main.configFile.getStringList("messages.noPermission")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        }
                    }

                } else if (args[0].equalsIgnoreCase("time")) {

                    // A sender without uar.commands gets no reply to "time", since this branch has
                    // no else.
                    if (sender.hasPermission("uar.commands")) {

                        if (main.countdown.isRunning()) {
                            placeholder = UARSecondsFormat.convert(main.interval);
                        } else {
                            placeholder = ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.requestWhileNoAutoReboot"));
                        }

                        // A non-player always gets the chat lines, even when the chat toggle is
                        // off, because it cannot show a title or action bar.
                        if (!(sender instanceof Player)) {
                            for (String message : main.configFile.getStringList("messages.requestedInterval.chatMessage")) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("$interval", placeholder));
                            }
                        } else {
                            if (UltimateAutoRestartAPI.isChatOnRequestEnabled()) {
                                for (String message : main.configFile.getStringList("messages.requestedInterval.chatMessage")) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("$interval", placeholder));
                                }
                            }

                            if (UltimateAutoRestartAPI.isTitleOnRequestEnabled() && sender instanceof Player) {
                                Player player = (Player) sender;
                                player.sendTitle(ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.requestedInterval.titleMessage").replace("$interval", placeholder)), ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.requestedInterval.subtitleMessage").replace("$interval", placeholder)));
                            }

                            if (UltimateAutoRestartAPI.isActionbarOnRequestEnabled() && sender instanceof Player) {
                                Player player = (Player) sender;
                                ActionBar.sendActionBar(player, ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.requestedInterval.actionbarMessage").replace("$interval", placeholder)));
                            }

                        }
                    }
                }
            } else if (args.length == 2) {

                if (args[0].equalsIgnoreCase("now")) {

                    if (sender.hasPermission("uar.now")) {

                        if (UARIntChecker.isInt(args[1])) {

                            int forcedInterval = Integer.parseInt(args[1]);

                            // The countdown task lowers the counter before checking it, so one is
                            // added to make the first tick land on the typed value. For example,
                            // /ar now 10 stores 11, the next tick makes it 10 and can announce ten
                            // seconds, and the restart runs once ticks bring it to 0.
                            forcedInterval++;

                            // A typed 0 becomes 1 and is accepted: the next tick reaches 0 and
                            // restarts. A typed -1 becomes 0 and is refused. Integer.MAX_VALUE
                            // wraps to a negative number on the increment and is refused as too
                            // small.
                            if (forcedInterval > 0) {

                                for (String message : main.configFile.getStringList("messages.forceRestart")) {
                                    // The message shows the raw typed text in args[1], not the
                                    // incremented value.
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("$interval", args[1]));
                                }

                                // A running task reads main.interval on its next tick, so
                                // overwriting the counter is enough to change it. Only a stopped
                                // countdown needs scheduleRestart to create a fresh scheduler.
                                if (main.countdown.isRunning()) {
                                    main.interval = forcedInterval;
                                } else {
                                    main.interval = forcedInterval;
                                    main.countdown.scheduleRestart();
                                }
                            } else {
                                for (String message : main.configFile.getStringList("messages.intervalTooSmall")) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                                }
                            }

                        } else {
                            for (String message : main.configFile.getStringList("messages.intervalNotANumber")) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("$input", args[1]));
                            }
                        }
                    } else {
                        for (String message : main.configFile.getStringList("messages.noPermission")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        }
                    }
                }
            }
        }

        // Always returning true stops Bukkit from printing the command's usage text. Unknown
        // subcommands and three or more arguments therefore get no reply.
        return true;
    }
}
