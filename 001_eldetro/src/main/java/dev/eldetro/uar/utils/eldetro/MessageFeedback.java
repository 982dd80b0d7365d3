package dev.eldetro.uar.utils.eldetro;

import dev.eldetro.uar.utils.messages.ActionBar;
import dev.eldetro.uar.utils.rgb.IridiumColorAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageFeedback {

    /**
     * Pads the message with leading spaces so its measured pixel width is centred on pixel 154.
     * Each glyph counts its width plus one for spacing. Padding may overshoot by up to one space,
     * and messages wider than twice 154 get none.
     */
    private static String sendCenteredMessage(String message) {
        if (message == null || message.equals("")) return "";
        int messagePxSize = 0;
        boolean previousCode = false;
        boolean isBold = false;
        for (char c : message.toCharArray()) {
            // color codes take no width; '§l' switches to bold widths
            if (c == '§') {
                previousCode = true;
            } else if (previousCode) {
                previousCode = false;
                // Any code other than l resets bold, so a colour code after §l ends bold widths.
                isBold = c == 'l' || c == 'L';
            } else {
                DefaultFontInfo dFI = DefaultFontInfo.getDefaultFontInfo(c);
                messagePxSize += isBold ? dFI.getBoldLength() : dFI.getLength();
                messagePxSize++;
            }
        }
        int CENTER_PX = 154;
        int halvedMessageSize = messagePxSize / 2;
        int toCompensate = CENTER_PX - halvedMessageSize;
        int spaceLength = DefaultFontInfo.SPACE.getLength() + 1;
        int compensated = 0;
        StringBuilder sb = new StringBuilder();
        while (compensated < toCompensate) {
            sb.append(" ");
            compensated += spaceLength;
        }
        return sb.toString() + message;
    }

    /**
     * Builds the chat, actionbar and title parts of messages.<key> independently. Actionbar and
     * titles go to players only. Placeholders fill {0}, {1}, ... in order. The first empty
     * placeholder stops substitution, leaving the later indexes untouched.
     */
    public static void sendMessage(dev.eldetro.uar.UltimateAutoRestart main, CommandSender cms, String message, String... placeholders) {
        try {
            if (main.msgFile.getBoolean("messages." + message + ".chatMessage.enabled")) {
                for (String messageLine : main.msgFile.getStringList("messages." + message + ".chatMessage.content")) {
                    int placeholderAmount = 0;
                    for (String placeholder : placeholders) {
                        if (placeholder.isEmpty()) {
                            break;
                        }
                        messageLine = messageLine.replace("{" + placeholderAmount + "}", placeholder);
                        placeholderAmount++;
                    }
                    // Chat lines get colour processing before PlaceholderAPI. The actionbar and
                    // titles do the reverse.
                    messageLine = IridiumColorAPI.process(messageLine);
                    if (cms instanceof Player && dev.eldetro.uar.UltimateAutoRestart.hook_PAPI_available) {
                        messageLine = MessageFeedbackPAPI.replacePlaceholders((Player) cms, messageLine);
                    }
                    // Centring measures the line after colours and placeholders are applied.
                    if (main.msgFile.getBoolean("messages." + message + ".chatMessage.centered")) {
                        cms.sendMessage(sendCenteredMessage(messageLine));
                    } else {
                        cms.sendMessage(messageLine);
                    }
                }
            }
            if (main.msgFile.getBoolean("messages." + message + ".actionbar.enabled") && cms instanceof Player) {
                Player p = (Player) cms;
                // A missing key yields null. With any placeholder given, replace then throws, and
                // the catch below also skips the titles.
                String messageLine = main.msgFile.getString("messages." + message + ".actionbar.content");
                int placeholderAmount = 0;
                for (String placeholder : placeholders) {
                    if (placeholder.isEmpty()) {
                        break;
                    }
                    messageLine = messageLine.replace("{" + placeholderAmount + "}", placeholder);
                    placeholderAmount++;
                }
                if (dev.eldetro.uar.UltimateAutoRestart.hook_PAPI_available) {
                    messageLine = MessageFeedbackPAPI.replacePlaceholders(p, messageLine);
                }
                ActionBar.sendActionBar(p, IridiumColorAPI.process(messageLine));
            }
            if (main.msgFile.getBoolean("messages." + message + ".titles.enabled") && cms instanceof Player) {
                Player p = (Player) cms;
                String titleLine = main.msgFile.getString("messages." + message + ".titles.titleContent");
                int placeholderAmount = 0;
                for (String placeholder : placeholders) {
                    if (placeholder.isEmpty()) {
                        break;
                    }
                    titleLine = titleLine.replace("{" + placeholderAmount + "}", placeholder);
                    placeholderAmount++;
                }
                if (dev.eldetro.uar.UltimateAutoRestart.hook_PAPI_available) {
                    titleLine = MessageFeedbackPAPI.replacePlaceholders(p, titleLine);
                }
                String subtitleLine = main.msgFile.getString("messages." + message + ".titles.subtitleContent");
                placeholderAmount = 0;
                for (String placeholder : placeholders) {
                    if (placeholder.isEmpty()) {
                        break;
                    }
                    subtitleLine = subtitleLine.replace("{" + placeholderAmount + "}", placeholder);
                    placeholderAmount++;
                }
                if (dev.eldetro.uar.UltimateAutoRestart.hook_PAPI_available) {
                    subtitleLine = MessageFeedbackPAPI.replacePlaceholders(p, subtitleLine);
                }
                p.sendTitle(IridiumColorAPI.process(titleLine), IridiumColorAPI.process(subtitleLine));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
