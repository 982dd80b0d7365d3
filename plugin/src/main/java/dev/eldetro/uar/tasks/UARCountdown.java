/*
 * Counts the restart interval down by one each second on a single-thread scheduled executor and,
 * at configured second values, sends chat messages, sounds, console commands and proxy plugin
 * messages. It can also push the restart back, fires the restart event at one second, and runs the
 * restart commands at zero. The remaining time lives in UARAPI and is read back after every
 * decrement. The executor field doubles as the running flag: stopRestart discards it and
 * scheduleRestart recreates it. Work that calls the server, events and commands is handed to the
 * plugin scheduler, mostly with a one-tick delay.
 */
package dev.eldetro.uar.tasks;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UARAPI;
import dev.eldetro.uar.api.UARAutoDelayEvent;
import dev.eldetro.uar.api.UARRestartEvent;
import dev.eldetro.uar.perms.UARPerm;
import dev.eldetro.uar.utils.InnerAPI;
import dev.eldetro.uar.utils.WebhookSender;
import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Restart countdown task
 */
public class UARCountdown {

    private final UltimateAutoRestart main;

    public UARCountdown(UltimateAutoRestart main) {
        this.main = main;
    }

    /**
     * Null only after stopRestart; a fresh instance already holds an executor, so isRunning is
     * true before the first scheduleRestart.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public void stopRestart() {
        // shutdownNow interrupts a pass in progress and cancels the periodic task, so the
        // countdown stops advancing.
        scheduler.shutdownNow();
        scheduler = null;
    }

    public Boolean isRunning() {
        return scheduler != null;
    }

    /**
     * Call once per executor: a second call while one is running adds another periodic task to the
     * same executor, and the interval would then drop by two each second.
     */
    public void scheduleRestart() {
        if (!isRunning()) {
            scheduler =  Executors.newScheduledThreadPool(1);
        }

        Runnable restartRunnable = () -> {
            //Decrement the interval by one second
            UARAPI.setInterval(main, UARAPI.getInterval(main) - 1);
            // The value read back here is the one every check below compares against, so a
            // configured second such as 30 matches when this pass lowers the interval from 31 to
            // 30.
            int interval = UARAPI.getInterval(main);


            //Check if we need to delay the restart at the given time!
            if (main.getNHandler().getCacheHandler().getDelayRestart()) {
                // Example: check at 60 and delay by 300 gives a new interval of 360. The countdown
                // then reaches 60 again after 300 seconds and is delayed again if enough players
                // are still online. For the rest of this pass the local interval stays 60, so
                // 60-second messages and commands still fire.
                if (interval == main.getNHandler().getCacheHandler().getDelayRestartCheckAtSeconds()) {
                    //Check if the minimum player count has been met before delaying
                    if (Bukkit.getOnlinePlayers().size() >= main.getNHandler().getCacheHandler().getDelayRestartMinimumPlayers()) {
                        // Fire the delay event through the Bukkit scheduler
                        UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                            try {
                                //Run the new delay event
                                Bukkit.getPluginManager().callEvent(new UARAutoDelayEvent(interval + main.getNHandler().getCacheHandler().getDelayRestartBySeconds()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }, 1L);

                        //Add the seconds to the interval
                        UARAPI.setInterval(main, interval + main.getNHandler().getCacheHandler().getDelayRestartBySeconds());

                        //Send the restart delayed messages, notify staff?
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            // Staff with the notify permission get the staff message and sound
                            // instead of the global ones, never both; the placeholder is the delay
                            // length, not the new remaining time.
                            if (p.hasPermission(main.getPermHandler().getPermMap().get(UARPerm.STAFF_NOTIFY_DELAY))) {
                                main.getNHandler().getMessageFeedbackHandler().sendMessage(main, p, "EVENT_RESTART_DELAY_STAFF", main.getNUtils().convertSecondsToFormattedString(main, main.getNHandler().getCacheHandler().getDelayRestartBySeconds()));
                                main.getNHandler().getSoundFeedbackHandler().playSound(main, p, "EVENT_RESTART_DELAY_STAFF");
                            } else {
                                main.getNHandler().getMessageFeedbackHandler().sendMessage(main, p, "EVENT_RESTART_DELAY_GLOBAL", main.getNUtils().convertSecondsToFormattedString(main, main.getNHandler().getCacheHandler().getDelayRestartBySeconds()));
                                main.getNHandler().getSoundFeedbackHandler().playSound(main, p, "EVENT_RESTART_DELAY_GLOBAL");
                            }
                        }
                    }
                }
            }


            //Send messages if applicable
            if (main.getNHandler().getCacheHandler().getIntervalMessages().contains(Integer.toString(interval))) {
                // The console copy depends only on the enabled flag in the messages file. Players
                // always get the global message when the interval is listed.
                if (main.getNHandler().getConfigurationHandler().getMsgFile().getBoolean("messages.EVENT_INTERVAL_CONSOLE.chatMessage.enabled")) {
                    //Message sent to console
                    List<String> messages = main.getNHandler().getConfigurationHandler().getMsgFile().getStringList("messages.EVENT_INTERVAL_CONSOLE.chatMessage.content");

                    for (String line : messages) {

                        // {0} is the remaining time as formatted text and {1} is the force-restart
                        // reason, replaced after colour processing.
                        Bukkit.getConsoleSender().sendMessage(
                                IridiumColorAPI.process(line)
                                        .replace("{PREFIX}",main.prefix)
                                        .replace("{0}",main.getNUtils().convertSecondsToFormattedString(main,interval))
                                        .replace("{1}",UARAPI.getForceRestartReason()));
                    }
                }

                //Message sent to all players
                for (Player p :  Bukkit.getOnlinePlayers()) {
                    main.getNHandler().getMessageFeedbackHandler().sendMessage(main, p, "EVENT_INTERVAL_GLOBAL", main.getNUtils().convertSecondsToFormattedString(main,interval), UARAPI.getForceRestartReason());
                }
            }

            // Sounds if applicable
            if (main.getNHandler().getCacheHandler().getIntervalSounds().contains(Integer.toString(interval))) {
                // Sound seconds are a separate list from message seconds, so a second can have a
                // sound without a message.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    main.getNHandler().getSoundFeedbackHandler().playSound(main, p, "EVENT_INTERVAL_GLOBAL");
                }
            }

            // Bukkit Commands
            if (main.getNHandler().getCacheHandler().getTimedCommands().containsKey(interval)) {
                // The maps are keyed by second, so each second holds at most one console command
                // and one proxy command.
                String commandToExecute = main.getNHandler().getCacheHandler().getTimedCommands().get(interval);
                if (InnerAPI.isDaySpecific(commandToExecute)) {
                    //We found a command with a day specification as a prefix, let's grab the specified day.
                    String specificDay = InnerAPI.getDaySpecificDay(commandToExecute);
                    // A day-prefixed command whose day does not match today, ignoring case, is
                    // skipped for this countdown.
                    if (specificDay.equalsIgnoreCase(main.getNHandler().getCacheHandler().getToday())) {
                        //It's the correct day! Now let's strip that day prefix and run the command.
                        String commandWithoutDay = InnerAPI.stripDay(commandToExecute, specificDay);
                        UltimateAutoRestart.getScheduler().runTaskLater(() -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), commandWithoutDay), 1L);
                    }
                } else {
                    //Run the command normally, it doesn't have a [DAY] prefix.
                    UltimateAutoRestart.getScheduler().runTaskLater(() -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), commandToExecute), 1L);
                }
            }

            // BungeeCommands
            if (main.getNHandler().getCacheHandler().getTimedBungeeCommands().containsKey(interval)) {
                String commandToExecute = main.getNHandler().getCacheHandler().getTimedBungeeCommands().get(interval);

                if (InnerAPI.isDaySpecific(commandToExecute)) {
                    //We found a command with a day specification as a prefix, let's grab the specified day.
                    String specificDay = InnerAPI.getDaySpecificDay(commandToExecute);
                    if (specificDay.equalsIgnoreCase(main.getNHandler().getCacheHandler().getToday())) {
                        //It's the correct day! Now let's strip that day prefix and run the command.
                        String commandWithoutDay = InnerAPI.stripDay(commandToExecute, specificDay);
                        UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                            boolean executed = false;
                            // writeUTF adds a two-byte length before the modified UTF-8 text; text
                            // that encodes to more than 65535 bytes throws and lands in the catch
                            // below.
                            ByteArrayOutputStream b = new ByteArrayOutputStream();
                            DataOutputStream out = new DataOutputStream(b);
                            try {
                                out.writeUTF(commandWithoutDay);
                                for (Player player : main.getServer().getOnlinePlayers()) {
                                    // The flag lets only the first online player carry the
                                    // message, so the proxy receives one copy; with nobody online
                                    // nothing is sent.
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
                        // Same single-copy send as the day-specific branch, using the command text
                        // unchanged.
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

            //Fire the restart event when we reach 1
            if (interval ==1) {
                // Executes UARRestartEvent
                UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                    try {
                        // Fired one tick later on the plugin scheduler rather than from this
                        // executor thread.
                        Bukkit.getPluginManager().callEvent(new UARRestartEvent());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }, 1L);
            }

            if (interval == 0) {
                // The webhook needs both the global webhook switch and the restart-specific
                // switch.
                if (main.getNHandler().getCacheHandler().getWebhookEnabled() && main.getNHandler().getCacheHandler().getWebhook_SERVER_RESTART_enabled()) {
                    WebhookSender.sendWebhook(main, "SERVER_RESTARTING");
                }

                //Send restarting message to all players
                for (Player p :  Bukkit.getOnlinePlayers()) {
                    main.getNHandler().getMessageFeedbackHandler().sendMessage(main, p, "EVENT_RESTART_GLOBAL", "");
                    main.getNHandler().getSoundFeedbackHandler().playSound(main, p, "EVENT_RESTART_GLOBAL");
                }


                // Run the restart commands and stop the countdown
                UltimateAutoRestart.getScheduler().runTaskLater(() -> {
                    try {
                        // With the nominal 20 ticks per second, the 30-tick delay is about 1.5
                        // seconds, so this runnable may fire again with -1 or -2. Those values
                        // never repeat the one-second or zero-second branches. If
                        // runRestartCommands throws, stopRestart is skipped and the countdown
                        // keeps running.
                        main.getRestartUtils().runRestartCommands();
                        // The countdown is stopped only after the restart commands run. Until
                        // then this runnable keeps firing each second.
                        stopRestart();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }, 30L);
            }
        };
        // The first decrement happens one second after scheduling. If any exception escapes the
        // runnable, the executor suppresses every later run.
        scheduler.scheduleAtFixedRate(restartRunnable, 1, 1, TimeUnit.SECONDS);
    }
}
