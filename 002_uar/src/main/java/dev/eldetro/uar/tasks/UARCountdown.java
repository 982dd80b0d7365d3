package dev.eldetro.uar.tasks;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UltimateAutoRestartAPI;
import dev.eldetro.uar.utils.ActionBar;
import dev.eldetro.uar.utils.UARSecondsFormat;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Counts the restart down once per second on its own executor thread. At configured seconds it
 * fires messages, sounds and timed commands, and at zero the restart commands.
 */
public class UARCountdown {

    private UltimateAutoRestart main;

    /**
     * Sets up and initializes the utility for UARCountdown.
     *
     * @param main Get main class instance
     */
    public UARCountdown(UltimateAutoRestart main) {
        this.main = main;
    }

    /**
     * One thread, so ticks never overlap. A shut-down executor cannot take new tasks, which is why
     * scheduleRestart replaces it.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Stops the already running automatic restarts task.
     */
    public void stopRestart() {
        // Cancels the pending ticks. isRunning reports false from then on, until scheduleRestart
        // builds a new executor.
        scheduler.shutdownNow();
    }

    /**
     * Check if task is currently running.
     *
     * @return true if currently running, false if not.
     */
    public Boolean isRunning() {
        // A fresh executor counts as running even before anything is scheduled on it.
        return !scheduler.isShutdown();
    }

    /**
     * Takes care of scheduling the automatic restarts.
     */
    public void scheduleRestart() {
        if (!isRunning()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }

        Runnable restartRunnable = new Runnable() {
            @SuppressWarnings("deprecation")
            public void run() {
                // Lower the central interval counter by 1.
                main.interval = main.interval - 1;

                // Feature: DelayRestart
                if (UltimateAutoRestartAPI.isDelayRestartEnabled()) {
                    // Checked only when the count equals the threshold exactly. Example: with
                    // threshold 60, delay 300 and a minimum of 10 players, the count jumps to 360
                    // at 60 seconds if 10 are online, and it is checked again when it next reaches
                    // 60.
                    if (main.interval == main.configFile.getInt("delayRestart.checkSecondsBeforeRestart")) {
                        if (Bukkit.getOnlinePlayers().size() >= main.configFile.getInt("delayRestart.minimumPlayers")) {

                            // Add delay and notify.
                            main.interval = main.interval + main.configFile.getInt("delayRestart.delayBySeconds");

                            if (main.configFile.getBoolean("delayRestart.informUsersWithPermission")) {
                                for (Player player : Bukkit.getOnlinePlayers()) {
                                    if (player.hasPermission("uar.notifydelay")) {
                                        for (String message : main.configFile.getStringList("delayRestart.delayNotification")) {
                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // If the current interval is listed in intervalMessages, send the interval messages.
                if (UltimateAutoRestart.intervalMessages.contains(Integer.toString(main.interval))) {
                    if (UltimateAutoRestart.includeConsole) {
                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.interval.consoleMessage").replace("$interval", UARSecondsFormat.convert(main.interval))));
                    }
                    if (UltimateAutoRestartAPI.isChatEnabled()) {
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            for (String message : main.configFile.getStringList("messages.interval.chatMessage")) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("$interval", UARSecondsFormat.convert(main.interval)));
                            }
                        }
                    }
                    if (UltimateAutoRestartAPI.isTitleEnabled()) {
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            player.sendTitle(ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.interval.titleMessage").replace("$interval", UARSecondsFormat.convert(main.interval))), ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.interval.subtitleMessage").replace("$interval", UARSecondsFormat.convert(main.interval))));
                        }
                    }
                    if (UltimateAutoRestartAPI.isActionbarEnabled()) {
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            ActionBar.sendActionBar(player, ChatColor.translateAlternateColorCodes('&', main.configFile.getString("messages.interval.actionbarMessage").replace("$interval", UARSecondsFormat.convert(main.interval))));
                        }
                    }
                }

                // Sound system
                if (main.configFile.getBoolean("settings.soundsEnabled")) {
                    if (UltimateAutoRestart.intervalSounds.contains(Integer.toString(main.interval))) {
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            // Sound.valueOf throws for names missing from this server's Sound
                            // enum. The catch keeps the tick going and logs once per online
                            // player.
                            try {
                                player.playSound(player.getLocation(), Sound.valueOf(main.configFile.getString("settings.sound")), 1, 1);
                            } catch (IllegalArgumentException exception) {
                                Bukkit.getConsoleSender().sendMessage("§cUltimateAutoRestart: The sound names you are using are not compatible with this version!");
                            }
                        }
                    }
                }

                // Feature: Timed Commands
                if (UltimateAutoRestart.timedCommands.containsKey(main.interval)) {
                    // This tick runs off the server thread, so the command is handed to the Bukkit
                    // scheduler, which dispatches it one tick later on the main thread. It is read
                    // now, as the counter may change before then.
                    String command = UltimateAutoRestart.timedCommands.get(main.interval);
                    new BukkitRunnable() {
                        public void run() {
                            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
                        }
                    }.runTaskLater(main, 1L);
                }

                // Feature: Timed Bungee Commands
                if (UltimateAutoRestart.timedBungeeCommands.containsKey(main.interval)) {
                    // A plugin message travels over a player's connection, so it goes through the
                    // first online player only. With nobody online it is not sent. The send is
                    // handed to the server thread like the timed commands.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    try {
                        // writeUTF prefixes a two-byte length and throws UTFDataFormatException,
                        // an IOException, for text over 65535 encoded bytes.
                        out.writeUTF(UltimateAutoRestart.timedBungeeCommands.get(main.interval));
                        new BukkitRunnable() {
                            public void run() {
                                Boolean executed = false;
                                for (Player player : main.getServer().getOnlinePlayers()) {
                                    if (!executed) {
                                        player.sendPluginMessage(main, "bukkit:uar", bytes.toByteArray());
                                        executed = true;
                                    }
                                }
                            }
                        }.runTaskLater(main, 1L);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // When interval hits 0, let's restart! Also stop the counter!
                if (main.interval <= 0) {
                    main.restartUtils.runRestartCommands();
                    scheduler.shutdownNow();
                }
            }
        };
        // First tick one second after scheduling, then every second.
        scheduler.scheduleAtFixedRate(restartRunnable, 1, 1, TimeUnit.SECONDS);
    }
}
