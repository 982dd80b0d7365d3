/*
 * Handles the debug sub-command, whose only feature is sending test webhooks. After the
 * ADMIN_DEBUG check it branches on the number of arguments. The bare word reports an invalid
 * feature named None. Exactly one feature argument is checked. Three or more arguments show the
 * command menu. Each reply pairs a message key with a sound of the same key.
 */
package dev.eldetro.uar.commands.admin;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.perms.UARPerm;
import dev.eldetro.uar.utils.WebhookSender;

import org.bukkit.command.CommandSender;

public class DebugCommand {

    public void execute(UltimateAutoRestart instance, CommandSender cms, String[] args) {

        if (!cms.hasPermission(instance.getPermHandler().getPermMap().get(UARPerm.ADMIN_DEBUG))) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_NOPERMISSION", "");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_NOPERMISSION");
            return;
        }

        if (args.length == 1) {
            instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_DEBUG_INVALID", "None");
            instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_DEBUG_INVALID");
            return;
        }

        if (args.length == 2) {

            String featureToDebug = args[1];
            // Both webhook and webhooks are accepted; webhooks is what the tab completer suggests.
            // The success reply is sent before any webhook, and it is sent even when the switches
            // below let no webhook go out.
            if (featureToDebug.equalsIgnoreCase("webhook") || featureToDebug.equalsIgnoreCase("webhooks")) {
                instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_DEBUG_SUCCESS", "WEBHOOK");
                instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_DEBUG_SUCCESS");
                // Each of the three event types is sent only when the global webhook switch and
                // that type's own switch are both on. With all of them on, three webhooks go out
                // in this order.
                if (instance.getNHandler().getCacheHandler().getWebhookEnabled() && instance.getNHandler().getCacheHandler().getWebhook_SERVER_BACK_UP_enabled())
                    WebhookSender.sendWebhook(instance, "SERVER_BACK_UP");
                if (instance.getNHandler().getCacheHandler().getWebhookEnabled() && instance.getNHandler().getCacheHandler().getWebhook_SERVER_RESTART_enabled())
                    WebhookSender.sendWebhook(instance, "SERVER_RESTARTING");
                if (instance.getNHandler().getCacheHandler().getWebhookEnabled() && instance.getNHandler().getCacheHandler().getWebhook_SERVER_FORCED_RESTART_enabled())
                    WebhookSender.sendWebhook(instance, "SERVER_FORCED_RESTART");
            } else {
                // The unrecognised word is echoed back as the message argument.
                instance.getNHandler().getMessageFeedbackHandler().sendMessage(instance, cms, "COMMAND_DEBUG_INVALID", featureToDebug);
                instance.getNHandler().getSoundFeedbackHandler().playSound(instance, cms, "COMMAND_DEBUG_INVALID");
            }

            return;
        }

        instance.getNHandler().getMessageFeedbackHandler().sendMenu(instance, cms);
    }

}
