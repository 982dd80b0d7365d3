/*
 * Shows the sender the time left until restart, the time since the last restart and the
 * forced-restart reason, then plays a sound; unlike the stop and version commands it checks no
 * permission.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UARAPI;
import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import java.util.Objects;

import org.bukkit.command.CommandSender;

public class TimeCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms) {

        String placeholder;

        if(instance.getCountdown().isRunning()) {
            placeholder = instance.getNUtils().convertSecondsToFormattedString(instance, UARAPI.getInterval(instance));
        } else {
            // With no countdown running, the configured unscheduled text is shown instead after
            // colour processing; a missing config key makes requireNonNull throw.
            placeholder = IridiumColorAPI.process(Objects.requireNonNull(instance.getNHandler().getConfigurationHandler().getConfigFile().getString("settings.unscheduledIntervalValue")));
        }

        instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_USER_VIEWINTERVAL", placeholder,
                instance.getNUtils().convertSecondsToFormattedString(instance, instance.getAfterRestartTask().getAfterRebootCounter()),
                UARAPI.getForceRestartReason());

        instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_USER_VIEWINTERVAL");

    }

}
