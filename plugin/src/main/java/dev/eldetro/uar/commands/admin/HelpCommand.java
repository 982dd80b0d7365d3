/*
 * Shows the command menu to senders with the ADMIN permission; others get the no-permission
 * message and sound. When reached through UARCommands the check always passes, because non-admins
 * are sent to the time command first.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;

import org.bukkit.command.CommandSender;

public class HelpCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms) {

        if (!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        instance.getNHandler().getMessageFeedbackHandler().sendMenu(instance, cms);

    }

}
