/*
 * Makes sure each YAML file exists in the plugin's data folder, loads it, and reconciles it with
 * the copy bundled in the plugin jar. The loaded configurations are kept for CacheHandler and
 * other readers. Every file goes through the same three steps: copy the bundled default when the
 * file is missing, load the file from disk, then call syncWithConfig with the bundled resource.
 * webhook-premium.yml is handled only when UltimateAutoRestart.catGoesMeow is set, so
 * getWebhookPremium stays null otherwise. Every getter returns null until generateFiles has run.
 */
package dev.eldetro.uar.ndev.handlers;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.config.CommentedConfiguration;

import java.io.File;
import java.io.IOException;

public class ConfigHandler {
    private CommentedConfiguration configFile;
    private CommentedConfiguration msgFile;
    private CommentedConfiguration soundsFile;
    private CommentedConfiguration webhookFile;
    private CommentedConfiguration webhookPremium;

    public void generateFiles(UltimateAutoRestart main) {
        File configPath = new File(main.getDataFolder(), "config.yml");
        if (!configPath.exists()) {
            // With replace set to false, saveResource writes the bundled default only because the
            // file is missing here, so an existing file is left untouched.
            main.saveResource("config.yml", false);
        }

        // Loading after the copy step means the file is present on disk even at first start.
        configFile = CommentedConfiguration.loadConfiguration(configPath);

        try {
            configFile.syncWithConfig(configPath, main.getResource("config.yml"), "settings");
        } catch (IOException e) {
            e.printStackTrace();
        }

        File messagesPath = new File(main.getDataFolder(), "messages.yml");
        if (!messagesPath.exists()) {
            main.saveResource("messages.yml", false);
        }

        msgFile = CommentedConfiguration.loadConfiguration(messagesPath);

        try {
            msgFile.syncWithConfig(messagesPath, main.getResource("messages.yml"), "no");
        } catch (IOException e) {
            e.printStackTrace();
        }

        File soundsPath = new File(main.getDataFolder(), "sounds.yml");
        if (!soundsPath.exists()) {
            main.saveResource("sounds.yml", false);
        }

        soundsFile = CommentedConfiguration.loadConfiguration(soundsPath);

        try {
            soundsFile.syncWithConfig(soundsPath, main.getResource("sounds.yml"), "no");
        } catch (IOException e) {
            e.printStackTrace();
        }

        File webhookPath = new File(main.getDataFolder(), "webhook.yml");
        if (!webhookPath.exists()) {
            main.saveResource("webhook.yml", false);
        }

        webhookFile = CommentedConfiguration.loadConfiguration(webhookPath);

        try {
            webhookFile.syncWithConfig(webhookPath, main.getResource("webhook.yml"), "no");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (UltimateAutoRestart.catGoesMeow) {
            File webhookPremiumPath = new File(main.getDataFolder(), "webhook-premium.yml");
            if (!webhookPremiumPath.exists()) {
                main.saveResource("webhook-premium.yml", false);
            }

            webhookPremium = CommentedConfiguration.loadConfiguration(webhookPremiumPath);

            try {
                webhookPremium.syncWithConfig(webhookPremiumPath, main.getResource("webhook-premium.yml"), "messages");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public CommentedConfiguration getConfigFile() {
        return configFile;
    }

    public CommentedConfiguration getMsgFile() {
        return msgFile;
    }

    public CommentedConfiguration getSoundsFile() {
        return soundsFile;
    }

    public CommentedConfiguration getWebhookFile() {
        return webhookFile;
    }

    public CommentedConfiguration getWebhookPremium() {
        return webhookPremium;
    }
}
