/*
 * Builds and posts a Discord webhook message for one message type after a scheduled delay. When
 * UltimateAutoRestart.catGoesMeow is true, the URL, name, avatar, tts, content and each embed part
 * come from getWebhookPremium() under "messages.<type>.settings". Otherwise only the URL and
 * content come from getWebhookFile(), and the name, avatar, thumbnail and author are fixed. Both
 * branches read a timestamp, the interval, its formatted form and the force-restart reason, and
 * substitute them through replacePlaceholders. Send failures are printed and not rethrown.
 */
package dev.eldetro.uar.utils;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UARAPI;
import dev.eldetro.uar.ndev.EldetroUtils;
import dev.eldetro.uar.ndev.handlers.CacheHandler;
import dev.eldetro.uar.ndev.handlers.ConfigHandler;

import java.awt.Color;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class WebhookSender {

    /**
     * type selects the config subtree: "restart" would read keys under "messages.restart...". All
     * work happens inside the scheduled task.
     */
    public static void sendWebhook(UltimateAutoRestart main, String type) {

        // The 21L delay goes to the plugin scheduler, so the interval and reason are read when the
        // task runs, not when sendWebhook is called.
        UltimateAutoRestart.getScheduler().runTaskLater(() -> {

            if (UltimateAutoRestart.catGoesMeow) {

                ConfigHandler configHandler = main.getNHandler().getConfigurationHandler();
                CacheHandler cacheHandler = main.getNHandler().getCacheHandler();
                EldetroUtils utils = main.getNUtils();

                // The pattern is a SimpleDateFormat pattern. An invalid pattern throws
                // IllegalArgumentException inside the task, and nothing is sent.
                SimpleDateFormat formatter = new SimpleDateFormat(cacheHandler.getWebhookTimestampPlaceholder());
                String timestamp = formatter.format(new Date());

                // Read once so every placeholder in this message agrees. With 90 seconds,
                // {SECONDS} becomes "90".
                Integer secondsToRestart = UARAPI.getInterval(main);
                String secondsString = Integer.toString(secondsToRestart);
                String formatted= utils.convertSecondsToFormattedString(main, secondsToRestart);
                String reason = UARAPI.getForceRestartReason();

                DiscordWebhook webhook = new DiscordWebhook(configHandler.getWebhookPremium().getString("webhook.url"));

                webhook.setAvatarUrl(configHandler.getWebhookPremium().getString("messages." + type + ".settings.avatarURL"));
                webhook.setUsername(configHandler.getWebhookPremium().getString("messages." + type + ".settings.username"));
                webhook.setTts(configHandler.getWebhookPremium().getBoolean("messages." + type + ".settings.textToSpeech"));

                // Content is set only when it is enabled and non-empty. The "" default avoids a
                // null when the key is absent.
                if (configHandler.getWebhookPremium().getBoolean("messages." + type + ".settings.content.enabled")) {
                    String contentMessage = configHandler.getWebhookPremium().getString("messages." + type + ".settings.content.message", "");
                    if (!contentMessage.isEmpty()) {
                        webhook.setContent(replacePlaceholders(contentMessage, timestamp, secondsString, formatted, reason));
                    }
                }

                if (configHandler.getWebhookPremium().getBoolean("messages." + type + ".settings.embed.enabled")) {

                    DiscordWebhook.EmbedObject embed = new DiscordWebhook.EmbedObject();

                    // Color.decode accepts strings such as "#FF0000". A missing key makes
                    // requireNonNull throw, and an unparsable one throws NumberFormatException.
                    // Either ends the task before execute.
                    embed.setTitle(replacePlaceholders(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.title"), timestamp, secondsString, formatted, reason))
                            .setDescription(replacePlaceholders(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.description"), timestamp, secondsString, formatted, reason))
                            .setColor(Color.decode(Objects.requireNonNull(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.color"))))
                            .setThumbnail(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.thumbnail"));

                    // Footer, author and URL are each added only when their own enabled flag is
                    // true. A missing flag reads as false.
                    if (configHandler.getWebhookPremium().getBoolean("messages." + type + ".settings.embed.footer.enabled")) {
                        embed.setFooter(replacePlaceholders(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.footer.message"), timestamp, secondsString, formatted, reason), configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.footer.image"));
                    }

                    if (configHandler.getWebhookPremium().getBoolean("messages." + type + ".settings.embed.author.enabled")) {
                        embed.setAuthor(replacePlaceholders(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.author.message"), timestamp, secondsString, formatted, reason), configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.author.link"), configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.author.image"));
                    }

                    if (configHandler.getWebhookPremium().getBoolean("messages." + type + ".settings.embed.url.enabled")) {
                        embed.setUrl(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.url.link"));
                    }

                    // Let's get all the fields
                    if (configHandler.getWebhookPremium().isConfigurationSection("messages." + type + ".settings.embed.fields")) {
                        // Each direct child key under fields becomes one embed field, in getKeys
                        // order. A missing inline key reads as false.
                        for (String field : Objects.requireNonNull(configHandler.getWebhookPremium().getConfigurationSection("messages." + type + ".settings.embed.fields")).getKeys(false)) {
                            embed.addField(replacePlaceholders(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.fields." + field + ".title"), timestamp, secondsString, formatted, reason), replacePlaceholders(configHandler.getWebhookPremium().getString("messages." + type + ".settings.embed.fields." + field + ".description"), timestamp, secondsString, formatted, reason), configHandler.getWebhookPremium().getBoolean("messages." + type + ".settings.embed.fields." + field + ".inline"));
                        }
                    }

                    webhook.addEmbed(embed);

                }

                // An IOException is only printed, and no retry follows.
                try {
                    webhook.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            } else {

                SimpleDateFormat formatter = new SimpleDateFormat(main.getNHandler().getCacheHandler().getWebhookTimestampPlaceholder());
                String timestamp = formatter.format(new Date());

                String seconds = Integer.toString(UARAPI.getInterval(main));
                String formatted= main.getNUtils().convertSecondsToFormattedString(main, UARAPI.getInterval(main));
                String reason = UARAPI.getForceRestartReason();

                DiscordWebhook webhook = new DiscordWebhook(main.getNHandler().getConfigurationHandler().getWebhookFile().getString("webhook.url"));

                webhook.setUsername("UltimateAutoRestart");
                webhook.setAvatarUrl("https://i.imgur.com/fWq0CzW.png");

                // Only "messages.<type>.content" is read here. The same text serves as the plain
                // content and as the embed description.
                String contentMessage = main.getNHandler().getConfigurationHandler().getWebhookFile().getString("messages." + type + ".content", "");

                if (!contentMessage.isEmpty()) {
                    webhook.setContent(replacePlaceholders(contentMessage, timestamp, seconds, formatted, reason));
                }
                // The embed is added unconditionally. With empty content, its description is "".
                webhook.addEmbed(new DiscordWebhook.EmbedObject().setDescription(replacePlaceholders(contentMessage, timestamp, seconds, formatted, reason)).setThumbnail("https://i.imgur.com/fWq0CzW.png").setAuthor("UltimateAutoRestart", "https://plugin.example/r/spigot/uar/", "https://i.imgur.com/ecamIyC.png"));

                try {
                    webhook.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }, 21L);

    }

    /**
     * A null message returns "", so absent config text never reaches the webhook as null. With
     * seconds "90" and formatted "1m 30s", "In {SECONDS}s ({FORMATTED})" becomes "In 90s (1m
     * 30s)".
     */
    private static String replacePlaceholders(String message, String timestamp, String seconds, String formatted, String reason) {

        if (message == null) {
            return "";
        }

        return message.replace("{TIMESTAMP}", timestamp).replace("{SECONDS}", seconds).replace("{FORMATTED}", formatted).replace("{REASON}", reason);

    }

}
