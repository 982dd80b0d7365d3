/*
 * Handles the admin license command by checking the sender against the permission node mapped to
 * UARPerm.ADMIN_LICENSE, then sending one chat line with the plugin prefix and the License
 * resource and user IDs.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.license.License;
import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;

import org.bukkit.command.CommandSender;

public class LicenseCommand {

    public void execute(final UltimateAutoRestart instance, final CommandSender cms) {

        // Check if the command sender has permission
        if (!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_LICENSE))) {
            // A denied sender gets the "COMMAND_NOPERMISSION" message and sound, and the early
            // return keeps the license IDs from being shown.
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        // Tell the user the license info
        cms.sendMessage(instance.prefix + " §fResource:§7"+ License.resourceID + "§f, User:§7"+ License.userID);

    }

}
