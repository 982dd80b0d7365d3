/*
 * Prints a diagnostic block to a sender holding ADMIN_DEBUGINFO. It shows today's date, the server
 * software version, the plugin build, the License user ID and a yes/no flag. Each line is passed
 * through IridiumColorAPI so that colour codes such as &e are turned into colours before sending.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.license.License;
import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;
import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class DebugInfoCommand {

    /**
     * Two-digit day, two-digit month and four-digit year separated by slashes; LocalDate.now below
     * uses the system default time zone.
     */
    private final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public void execute(UltimateAutoRestart instance, CommandSender cms) {

        if (!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_DEBUGINFO))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        cms.sendMessage(IridiumColorAPI.process(""));
        cms.sendMessage(IridiumColorAPI.process(instance.prefix + " &7&oDebug output:"));
        cms.sendMessage(IridiumColorAPI.process(""));
        cms.sendMessage(IridiumColorAPI.process(" &fDate: &e" + dtf.format(LocalDate.now())));
        cms.sendMessage(IridiumColorAPI.process(" &fSoftware: &e" + Bukkit.getVersion()));
        cms.sendMessage(IridiumColorAPI.process(" &fBuild: &e" + instance.getDescription().getVersion()));
        cms.sendMessage(IridiumColorAPI.process(" &fLicense: &e" + License.userID));
        // Shows No when License.polymart equals this literal placeholder, compared ignoring case,
        // and Yes for any other value.
        if (License.polymart.equalsIgnoreCase("%%__POLYMART__%%")) {
            cms.sendMessage(IridiumColorAPI.process(" &fPolymart: &cNo"));
        } else {
            cms.sendMessage(IridiumColorAPI.process(" &fPolymart: &aYes"));
        }
        cms.sendMessage(IridiumColorAPI.process(""));
    }

}
