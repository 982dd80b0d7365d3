package dev.eldetro.uar.tasks;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.utils.InnerAPI;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs the configured restart commands
 */
public class UARRestartCommands {
    private final UltimateAutoRestart main;

    public UARRestartCommands(UltimateAutoRestart main) {
        this.main = main;
    }

    /**
     * Everything starts 5 ticks after the call. Proxy messages are queued 1 tick after that and
     * Bukkit commands 10 ticks after, so the proxy sends are scheduled ahead of any console
     * command.
     */
    public void runRestartCommands() {
        UltimateAutoRestart.getScheduler().runTaskLater(() -> {
            // Sends delayed proxy commands, prefixed with their delay
            for (Map.Entry<Integer, String> entry : main.getNHandler().getCacheHandler().getDelayedBungeeCommands().entrySet()) {

                // Delayed proxy commands carry their delay in the payload: key 10 with command
                // alert hi is sent as TIME:10:alert hi.
                String commandToExecute = entry.getValue();

                if (InnerAPI.isDaySpecific(commandToExecute)) {
                    //We found a command with a day specification as a prefix, let's grab the specified day.
                    String specificDay = InnerAPI.getDaySpecificDay(commandToExecute);
                    // Day-prefixed commands run only when their day matches the cached today,
                    // ignoring case; the prefix is stripped before sending.
                    if (specificDay.equalsIgnoreCase(main.getNHandler().getCacheHandler().getToday())) {
                        //It's the correct day! Now let's strip that day prefix and run the command.
                        String commandWithoutDay = InnerAPI.stripDay(commandToExecute, specificDay);

                        //Send the command through the first online player
                        BukkitRunnable task = new BukkitRunnable() {
                            @Override
                            public void run() {
                                ByteArrayOutputStream b = new ByteArrayOutputStream();
                                DataOutputStream out = new DataOutputStream(b);
                                try {
                                    // writeUTF throws for payloads over 65535 encoded bytes. That
                                    // command is then skipped, and only the stack trace is
                                    // printed.
                                    out.writeUTF("TIME:" + entry.getKey() + ":" + commandWithoutDay);
                                    // The loop stops after the first player, so one copy reaches
                                    // the proxy. With nobody online the message is dropped.
                                    for (Player player : main.getServer().getOnlinePlayers()) {
                                        player.sendPluginMessage(main, main.getProxyMessageChannel(), b.toByteArray());
                                        break;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // This branch schedules through Bukkit's own scheduler rather than
                        // getScheduler(). Both wait one tick.
                        task.runTaskLater(main, 1L);
                    }
                } else {
                    //Run the command normally, it doesn't have a [DAY] prefix.
                    UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(b);
                        try {
                            out.writeUTF("TIME:" + entry.getKey() + ":" + commandToExecute);
                            for (Player player : main.getServer().getOnlinePlayers()) {
                                player.sendPluginMessage(main, main.getProxyMessageChannel(), b.toByteArray());
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }, 1L);
                }
            }

            // BungeeCommands
            for (String command : main.getNHandler().getCacheHandler().getNormalProxyCommands()) {
                // Plain proxy commands are sent as the bare command text, with no TIME prefix.
                if (InnerAPI.isDaySpecific(command)) {
                    //We found a command with a day specification as a prefix, let's grab the specified day.
                    String specificDay = InnerAPI.getDaySpecificDay(command);
                    if (specificDay.equalsIgnoreCase(main.getNHandler().getCacheHandler().getToday())) {
                        //It's the correct day! Now let's strip that day prefix and run the command.
                        String commandWithoutDay = InnerAPI.stripDay(command, specificDay);
                        UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                            ByteArrayOutputStream b = new ByteArrayOutputStream();
                            DataOutputStream out = new DataOutputStream(b);
                            try {
                                out.writeUTF(commandWithoutDay);
                                for (Player player : main.getServer().getOnlinePlayers()) {
                                    player.sendPluginMessage(main, main.getProxyMessageChannel(), b.toByteArray());
                                    break;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }, 1L);
                    }
                } else {
                    //Run the command normally, it doesn't have a [DAY] prefix.
                    UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(b);
                        try {
                            out.writeUTF(command);
                            for (Player player : main.getServer().getOnlinePlayers()) {
                                player.sendPluginMessage(main, main.getProxyMessageChannel(), b.toByteArray());
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }, 1L);
                }
            }

            // Bukkit commands are dispatched as the console. Day-prefixed entries run only on
            // their matching day.
            for (String command : main.getNHandler().getCacheHandler().getNormalBukkitCommands()) {
                if (InnerAPI.isDaySpecific(command)) {
                    //We found a command with a day specification as a prefix, let's grab the specified day.
                    String specificDay = InnerAPI.getDaySpecificDay(command);
                    if (specificDay.equalsIgnoreCase(main.getNHandler().getCacheHandler().getToday())) {
                        //It's the correct day! Now let's strip that day prefix and run the command.
                        String commandWithoutDay = InnerAPI.stripDay(command, specificDay);
                        UltimateAutoRestart.getScheduler().runTaskLater(() -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), commandWithoutDay), 10L);
                    }
                } else {
                    UltimateAutoRestart.getScheduler().runTaskLater(() -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command), 10L);
                }
            }
        }, 5L);
    }
}
