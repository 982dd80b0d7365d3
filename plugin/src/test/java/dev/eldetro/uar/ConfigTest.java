/*
 * Checks how the plugin fills in and reloads its configuration files: missing keys are written
 * back, while the user's own settings and lists are kept.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @Test
    void startAddsMissingKeysButNoneUnderSettings(@TempDir Path dir) throws Exception {
        // Before the first start, the restart list is emptied and the soundAtIntervals line and
        // the whole updates block are removed from the default config.yml.
        TestServer t = new TestServer(dir).edit("config.yml",
                "  restarts:\n    - \"daily;6;0\"\n", "  restarts: []\n",
                "  soundAtIntervals: [60, 30, 10, 5, 4, 3, 2, 1]\n", "",
                "updates:\n  # Tells the console and ops who join when a newer version is out.\n  notifications: true\n", "");
        // Starting inside the try means the server is closed even if start throws.
        try (t) {
            t.start();
            YamlConfiguration config = YamlConfiguration.loadConfiguration(t.dataFile("config.yml").toFile());
            assertTrue(config.getBoolean("updates.notifications"), "a missing key is added");
            assertTrue(config.getStringList("settings.restarts").isEmpty(), "the emptied list stays empty");
            assertFalse(config.contains("settings.soundAtIntervals"), "keys under settings are the user's");
            assertFalse(t.plugin.getCountdown().isRunning());
        }
    }

    @Test
    void reloadTakesUpEditedFilesAndRestoresRemovedKeys(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            LocalDateTime in3h = LocalDateTime.now().plusHours(3);
            t.edit("config.yml", "daily;6;0", "daily;" + in3h.getHour() + ";" + in3h.getMinute());
            // The reload message is reworded and one message's key is renamed, so that message
            // counts as missing on reload.
            t.edit("messages.yml", "Reloaded the configuration in &a{0}ms&7.", "Reloaded it all in {0}ms.",
                    "  COMMAND_STOP_RESTART_FAIL:", "  REMOVED_BY_HAND:");
            t.run("uar reload");

            assertTrue(has(t.console(), "Reloaded it all in "));
            int seconds = t.plugin.getRestartInSeconds();
            // The entry names an hour and minute at second 0, so the wait falls up to a minute
            // short of three hours, plus two seconds of slack: above 10738 and at most 10800.
            assertTrue(seconds > 3 * 3600 - 62 && seconds <= 3 * 3600, "restart in " + seconds);
            assertTrue(t.plugin.getCountdown().isRunning());
            String messages = Files.readString(t.dataFile("messages.yml"));
            assertTrue(messages.contains("COMMAND_STOP_RESTART_FAIL:"), "the removed message is back");
        }
    }
}
