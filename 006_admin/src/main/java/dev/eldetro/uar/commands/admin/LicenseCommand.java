/*
 * Replies to a command sender with the license resource and user identifiers, gated on the admin
 * license permission.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.license.License;
import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;

import org.bukkit.command.CommandSender;

public class LicenseCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms) {
        // The node string comes from the plugin's permission map under UARPerm.ADMIN_LICENSE.
        if (!cms.hasPermission((String) instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_LICENSE))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            // Stops before the license details are sent.
            return;
        }

        cms.sendMessage(instance.prefix + " §fResource:§7" + License.resourceID + "§f, User:§7" + License.userID);
    }
}
