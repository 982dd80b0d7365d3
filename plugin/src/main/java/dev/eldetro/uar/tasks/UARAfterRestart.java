package dev.eldetro.uar.tasks;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.utils.InnerAPI;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs timed commands counted from server start
 */
public class UARAfterRestart {
    private final UltimateAutoRestart main;
    private int afterRebootCounter = 0;

    public UARAfterRestart(UltimateAutoRestart main) {
        this.main = main;
    }

    /**
     * Ticks every 20 ticks (one second) after a one-second start delay. The counter is the number
     * of seconds since this was called and is never reset, so each key in the after-reboot maps
     * fires at most once per start.
     */
    public void startCounter() {
        UltimateAutoRestart.getScheduler().runTaskTimerAsynchronously(main, () -> {
            // Incremented before the lookups, so the first check uses 1 and a command keyed 0
            // never runs.
            afterRebootCounter++;

            // Timed commands after restart
            if (main.getNHandler().getCacheHandler().getAfterRebootTimedCommands().containsKey(afterRebootCounter)) {

                String commandToExecute = main.getNHandler().getCacheHandler().getAfterRebootTimedCommands().get(afterRebootCounter);

                // Day-prefixed commands run only when their day matches the cached today, ignoring
                // case; on any other day they are skipped.
                if (InnerAPI.isDaySpecific(commandToExecute)) {
                    //We found a command with a day specification as a prefix, let's grab the specified day.
                    String specificDay = InnerAPI.getDaySpecificDay(commandToExecute);
                    if (specificDay.equalsIgnoreCase(main.getNHandler().getCacheHandler().getToday())) {
                        //It's the correct day! Now let's strip that day prefix and run the command.
                        String commandWithoutDay = InnerAPI.stripDay(commandToExecute, specificDay);
                        // The dispatch is handed to the plugin scheduler one tick later rather
                        // than run on this asynchronous timer thread.
                        UltimateAutoRestart.getScheduler().runTaskLater(() -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), commandWithoutDay), 1L);
                    }
                } else {
                    //Run the command normally, it doesn't have a [DAY] prefix.
                    UltimateAutoRestart.getScheduler().runTaskLater(() -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), commandToExecute), 1L);
                }
            }

            // Timed proxy commands after restart
            if (main.getNHandler().getCacheHandler().getAfterRebootTimedBungeeCommands().containsKey(afterRebootCounter)) {

                String commandToExecute = main.getNHandler().getCacheHandler().getAfterRebootTimedBungeeCommands().get(afterRebootCounter);

                if (InnerAPI.isDaySpecific(commandToExecute)) {
                    //We found a command with a day specification as a prefix, let's grab the specified day.
                    String specificDay = InnerAPI.getDaySpecificDay(commandToExecute);
                    if (specificDay.equalsIgnoreCase(main.getNHandler().getCacheHandler().getToday())) {
                        //It's the correct day! Now let's strip that day prefix and run the command.
                        String commandWithoutDay = InnerAPI.stripDay(commandToExecute, specificDay);

                        // Plugin messages travel over a player's connection. Only the first player
                        // the loop yields carries the single copy, and with nobody online the
                        // command is dropped. The send waits one tick on the plugin scheduler, off
                        // this asynchronous timer thread.
                        UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                            boolean executed = false;
                            ByteArrayOutputStream b = new ByteArrayOutputStream();
                            DataOutputStream out = new DataOutputStream(b);
                            try {
                                // writeUTF writes a two-byte length first and throws for text over
                                // 65535 encoded bytes, which lands in the catch below and skips the
                                // send.
                                out.writeUTF(commandWithoutDay);
                                for (Player player : main.getServer().getOnlinePlayers()) {
                                    if (!executed) {
                                        player.sendPluginMessage(main, main.getProxyMessageChannel(), b.toByteArray());
                                        executed = true;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }, 1L);
                    }
                } else {
                    //Run the command normally, it doesn't have a [DAY] prefix.
                    UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                        boolean executed = false;
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(b);
                        try {
                            out.writeUTF(commandToExecute);
                            for (Player player : main.getServer().getOnlinePlayers()) {
                                if (!executed) {
                                    player.sendPluginMessage(main, main.getProxyMessageChannel(), b.toByteArray());
                                    executed = true;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }, 1L);
                }
            }
        }, 20L, 20L);
    }

    public int getAfterRebootCounter() {
        return afterRebootCounter;
    }
}
