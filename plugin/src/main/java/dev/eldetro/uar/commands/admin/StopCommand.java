/*
 * Handles the admin stop request by checking the sender's stop permission, then either cancelling
 * a running restart countdown or telling the sender that none is running. Each outcome sends a
 * message and plays a sound under the same key, so the feedback keys in the message and sound
 * configuration must match.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StopCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms) {

        // The permission node is looked up in the permission map by enum key; a denied sender gets
        // the no-permission feedback and the method returns before touching the countdown.
        if(!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_STOP))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        // Only a running countdown can be stopped; otherwise the sender gets the fail feedback
        // instead.
        if(instance.getCountdown().isRunning()) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_STOP_RESTART", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_STOP_RESTART");

            for(Player oP : Bukkit.getOnlinePlayers()) {
                instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, oP, "COMMAND_STOP_RESTART_GLOBAL", "");
                instance.getNHandler().getSoundFeedbackHandler().playSound(instance, oP, "COMMAND_STOP_RESTART_GLOBAL");
            }

            // The countdown is stopped only after the global notice has gone to every online
            // player, which includes the sender when the sender is a player.
            instance.getCountdown().stopRestart();

        } else {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_STOP_RESTART_FAIL", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_STOP_RESTART_FAIL");
        }

    }

}
