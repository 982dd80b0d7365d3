/*
 * Runs the settings.restartCommands list when the countdown reaches zero; it is called from the
 * countdown's executor thread. Entries starting with "[bungee]" are sent as a plugin message on
 * channel bukkit:uar, entries starting with "[time:" are skipped, and all other entries are
 * dispatched as console commands.
 */
package dev.eldetro.uar.tasks;

import dev.eldetro.uar.UltimateAutoRestart;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UARRestartCommands {

    private UltimateAutoRestart main;

    /**
     * Sets up and initializes the utility for UARRestartCommands.
     *
     * @param main Get main class instance
     */
    public UARRestartCommands(UltimateAutoRestart main) {
        this.main = main;
    }

    /**
     * Runs the restart commands.
     */
    public void runRestartCommands() {

        // The list is handled on the server thread five ticks later, since the caller runs on the
        // countdown's own thread.
        new BukkitRunnable() {
            public void run() {
                for (String command : main.configFile.getStringList("settings.restartCommands")) {
                    if (command.startsWith("[bungee]")) {
                        Boolean executed = false;
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytes);
                        try {
                            out.writeUTF(command.replace("[bungee] ", ""));
                            // The message goes through the first online player only, and is not
                            // sent when nobody is online.
                            for (Player player : main.getServer().getOnlinePlayers()) {
                                if (!executed) {
                                    player.sendPluginMessage(main, "bukkit:uar", bytes.toByteArray());
                                    executed = true;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (!command.startsWith("[time:")) {
                        // Console commands wait five more ticks, so every bungee message in the
                        // list goes out before any console command.
                        new BukkitRunnable() {
                            public void run() {
                                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
                            }
                        }.runTaskLater(main, 5L);
                    }
                }
            }
        }.runTaskLater(main, 5L);
    }
}
