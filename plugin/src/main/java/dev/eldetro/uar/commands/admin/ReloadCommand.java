/*
 * Reloads the plugin for a sender with ADMIN_RELOAD and reports how long it took in milliseconds.
 * Any running countdown is stopped first. Then generateFiles, cache and checkRestarts run in that
 * order, on the calling thread and inside the timed span.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;

import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;

public class ReloadCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms) {
        if (!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_RELOAD))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        long nt = System.nanoTime();

        if (instance.getCountdown().isRunning()) instance.getCountdown().stopRestart();
        instance.generateFiles();
        instance.cache();
        instance.checkRestarts();

        nt = System.nanoTime() - nt;
        // Elapsed nanoseconds are truncated, not rounded: 12,900,000 ns is reported as 12 ms.
        int millis = (int) TimeUnit.NANOSECONDS.toMillis(nt);

        instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_RELOAD", Integer.toString(millis));
        instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_RELOAD");
    }

}
