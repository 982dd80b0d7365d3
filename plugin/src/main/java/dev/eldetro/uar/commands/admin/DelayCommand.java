/*
 * Pushes back a running restart countdown by a duration given as the second argument. After the
 * ADMIN_DELAY check it parses the duration and refuses when no countdown is running. It then lets
 * listeners cancel or change the amount through UARDelayEvent and adds the current interval from
 * UARAPI. Finally it tells the sender and every online player, and stores the sum with
 * UARAPI.setInterval. A missing duration is reported as None, and three or more arguments show the
 * menu.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UARAPI;
import dev.eldetro.uar.api.UARDelayEvent;
import dev.eldetro.uar.perms.UARPerm;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DelayCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms, String[] args) {

        if (!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_DELAY))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        if (args.length == 1) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_DELAY_RESTART_INVALID", "None");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_DELAY_RESTART_INVALID");
            return;
        }

        if (args.length == 2) {
            // A duration that parses to zero or less is rejected here, with the typed text echoed
            // back. The string is parsed twice: once for this test and once for the value.
            if (instance.getNUtils().getSecondsFromString(args[1]) > 0) {
                int delayedInterval = instance.getNUtils().getSecondsFromString(args[1]);
                // The added second is taken off again wherever the time is shown. If parsing gives
                // 300, listeners see 301 and the messages use the total minus one.
                delayedInterval += 1;
                // After adding one, this only fails when the parsed value was Integer.MAX_VALUE,
                // which wraps to a negative number.
                if (delayedInterval > 0) {

                    // Only a running schedule can be delayed, so nobody is told of a delay without one.
                    if (!instance.getCountdown().isRunning()) {
                        instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_DELAY_RESTART_NOT_POSSIBLE", "");
                        instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_DELAY_RESTART_NOT_POSSIBLE");
                        return;
                    }

                    // Listeners see the value that includes the extra second. A cancelled event
                    // ends the command silently, with no message or sound.
                    UARDelayEvent event = new UARDelayEvent(delayedInterval);
                    Bukkit.getPluginManager().callEvent(event);
                    if (event.isCancelled()) return;
                    delayedInterval = event.getDelayedBySeconds();
                    // Example: a delay of 301 plus a current interval of 600 gives 901. Both
                    // messages show 900 formatted, and 901 is stored.
                    delayedInterval += UARAPI.getInterval(instance);

                    instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_DELAY_RESTART", instance.getNUtils().convertSecondsToFormattedString(instance, delayedInterval-1));
                    instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_DELAY_RESTART");

                    // A sender who is an online player gets this global message as well as their
                    // own reply.
                    for (Player oP : Bukkit.getOnlinePlayers()) {
                        instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, oP, "COMMAND_DELAY_RESTART_GLOBAL", instance.getNUtils().convertSecondsToFormattedString(instance, delayedInterval-1));
                        instance.getNHandler().getSoundFeedbackHandler().playSound(instance, oP, "COMMAND_DELAY_RESTART_GLOBAL");
                    }

                    // The interval changes only after every message has been sent.
                    UARAPI.setInterval(instance, delayedInterval);

                } else {
                    instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_DELAY_RESTART_INVALID", args[1]);
                    instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_DELAY_RESTART_INVALID");
                }
            } else {
                instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_DELAY_RESTART_INVALID", args[1]);
                instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_DELAY_RESTART_INVALID");
            }

            return;
        }

        instance.getNHandler().getMessageFeedbackHandler().sendMenu(instance, cms);

    }

}
