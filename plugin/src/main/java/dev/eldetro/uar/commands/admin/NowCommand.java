/*
 * Forces a restart after a duration given as the second argument, with an optional reason built
 * from any further words. Both forms take the same path. They check ADMIN_NOW, parse the duration
 * and fire UARForceEvent so listeners may cancel or change it. They then message the sender and
 * every online player, store the interval and start the countdown if none is running. Last they
 * record the restart reason and send the forced-restart webhook when it is enabled. Without a
 * typed reason, the cached default reason is recorded.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UARAPI;
import dev.eldetro.uar.api.UARForceEvent;
import dev.eldetro.uar.perms.UARPerm;
import dev.eldetro.uar.utils.WebhookSender;
import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NowCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms, String[] args) {

        if (!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_NOW))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        if (args.length == 1) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_FORCE_RESTART_INVALID", "None");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_FORCE_RESTART_INVALID");
            return;
        }

        if (args.length == 2) {
            // A duration that parses to zero or less is rejected, and the typed text is echoed
            // back.
            if (instance.getNUtils().getSecondsFromString(args[1]) > 0) {
                int forcedInterval = instance.getNUtils().getSecondsFromString(args[1]);
                // The extra second is removed wherever the time is displayed: a parsed 30 becomes
                // 31 here, and the messages show the formatted 30.
                forcedInterval += 1;
                // This is only false when the parsed value is Integer.MAX_VALUE and the increment
                // wraps to a negative number.
                if (forcedInterval > 0) {

                    UARForceEvent event = new UARForceEvent(forcedInterval);
                    Bukkit.getPluginManager().callEvent(event);
                    // A cancelled event ends the command with no reply. Otherwise the listener's
                    // value, changed or not, replaces the computed one.
                    if (event.isCancelled()) return;
                    forcedInterval = event.getSeconds();

                    instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_FORCE_RESTART", instance.getNUtils().convertSecondsToFormattedString(instance, forcedInterval-1));
                    instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_FORCE_RESTART");

                    for (Player oP : Bukkit.getOnlinePlayers()) {
                        // The global message also carries the sender's name, so players see who
                        // forced the restart.
                        instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, oP, "COMMAND_FORCE_RESTART_GLOBAL", instance.getNUtils().convertSecondsToFormattedString(instance, forcedInterval-1), cms.getName());
                        instance.getNHandler().getSoundFeedbackHandler().playSound(instance, oP, "COMMAND_FORCE_RESTART_GLOBAL");
                    }

                    // Both branches store the interval. Only when no countdown is running is
                    // scheduleRestart also called, after the interval is stored.
                    if (instance.getCountdown().isRunning()) {
                        UARAPI.setInterval(instance, forcedInterval);
                    } else {
                        UARAPI.setInterval(instance, forcedInterval);
                        instance.getCountdown().scheduleRestart();
                    }

                    // Reached only when the event was not cancelled. The webhook goes out only if
                    // both the global switch and the forced-restart switch are on.
                    UARAPI.setForceRestartReason(instance.getNHandler().getCacheHandler().getDefaultReason());
                    if (instance.getNHandler().getCacheHandler().getWebhookEnabled() && instance.getNHandler().getCacheHandler().getWebhook_SERVER_FORCED_RESTART_enabled())
                        WebhookSender.sendWebhook(instance, "SERVER_FORCED_RESTART");

                } else {
                    instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_FORCE_RESTART_INVALID", args[1]);
                    instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_FORCE_RESTART_INVALID");
                }
            } else {
                instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_FORCE_RESTART_INVALID", args[1]);
                instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_FORCE_RESTART_INVALID");
            }

            return;
        }

        // With three or more arguments, args[1] is the duration and every later word is part of
        // the reason.
        if (args.length >= 3) {
            if (instance.getNUtils().getSecondsFromString(args[1]) > 0) {
                int forcedInterval = instance.getNUtils().getSecondsFromString(args[1]);
                forcedInterval += 1;

                // Blanking the two consumed tokens leaves only reason words for the join, and any
                // empty token is skipped. This changes the caller's array. Example: "now 5m server
                // update" gives "server update". The time token is kept for the invalid-time message.
                String timeInput = args[1];
                args[0] = ""; args[1] = "";
                StringBuilder reason = new StringBuilder();
                for (String reasonPart : args) { if (!reasonPart.isEmpty()) reason.append(" ").append(reasonPart); }
                // trim drops the leading space added before the first word; the reason is empty if
                // every later token was empty.
                reason = new StringBuilder(reason.toString().trim());
                // Colour codes in the reason are turned into colours once, here. The processed
                // text is what the messages and setForceRestartReason receive.
                reason = new StringBuilder(IridiumColorAPI.process(reason.toString()));

                // This is the same overflow-only guard as the two-argument form. The reason is
                // already built by now, whether or not the duration is then accepted.
                if (forcedInterval > 0) {

                    UARForceEvent event = new UARForceEvent(forcedInterval);
                    Bukkit.getPluginManager().callEvent(event);
                    if (event.isCancelled()) return;
                    forcedInterval = event.getSeconds();

                    instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_FORCE_RESTART_WITH_REASON", instance.getNUtils().convertSecondsToFormattedString(instance, forcedInterval-1), reason.toString());
                    instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_FORCE_RESTART_WITH_REASON");

                    for (Player oP : Bukkit.getOnlinePlayers()) {
                        // The global message gets the formatted time, the sender's name and the
                        // processed reason, in that order.
                        instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, oP, "COMMAND_FORCE_RESTART_GLOBAL_WITH_REASON", instance.getNUtils().convertSecondsToFormattedString(instance, forcedInterval-1), cms.getName(), reason.toString());
                        instance.getNHandler().getSoundFeedbackHandler().playSound(instance, oP, "COMMAND_FORCE_RESTART_GLOBAL_WITH_REASON");
                    }

                    if (instance.getCountdown().isRunning()) {
                        UARAPI.setInterval(instance, forcedInterval);
                    } else {
                        UARAPI.setInterval(instance, forcedInterval);
                        instance.getCountdown().scheduleRestart();
                    }

                    // The typed reason takes the place of the cached default that the two-argument
                    // form records.
                    UARAPI.setForceRestartReason(reason.toString());
                    if (instance.getNHandler().getCacheHandler().getWebhookEnabled() && instance.getNHandler().getCacheHandler().getWebhook_SERVER_FORCED_RESTART_enabled())
                        WebhookSender.sendWebhook(instance, "SERVER_FORCED_RESTART");

                } else {
                    instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_FORCE_RESTART_INVALID", timeInput);
                    instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_FORCE_RESTART_INVALID");
                }
            } else {
                // args[1] is still intact here, because the blanking happens only inside the
                // branch above.
                instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_FORCE_RESTART_INVALID", args[1]);
                instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_FORCE_RESTART_INVALID");
            }

            return;
        }

        instance.getNHandler().getMessageFeedbackHandler().sendMenu(instance, cms);
    }

}
