/*
 * Checks the sender's version permission and, if it is granted, has the update handler send its
 * update message; denied senders get the no-permission message and sound.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;

import org.bukkit.command.CommandSender;

public class VersionCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms) {

        if(!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_VERSION))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        // Passes false here, where the join notifier passes true.
        instance.getNHandler().getUpdateHandler().sendUpdateMessage(instance, cms, false);

    }

}
