/*
 * Starts the plugin once on a fresh test server in a temporary folder and checks its start-up
 * effects together. It expects the four data files to be written, start-up and hook messages in
 * the console, and the command to answer and tab-complete under its alias. It also expects the
 * countdown to run toward a restart at most a day away, and bStats to write its own settings while
 * the plugin stays enabled.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.await;
import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void startWritesFilesSchedulesTheRestartAndReportsHooks(@TempDir Path dir) throws Exception {
        // Closing stops any running countdown, then the server, and waits for it to stop, so no
        // server is left running after the test.
        try (TestServer t = new TestServer(dir).start()) {
            for (String name : List.of("config.yml", "messages.yml", "sounds.yml", "webhook.yml")) {
                assertTrue(Files.exists(t.dataFile(name)), name);
            }
            assertTrue(has(t.console(), "Enabled version 1.0.0."), "start-up message");
            assertTrue(has(t.console(), "Looking for plugins to hook into"));

            // The command and its tab completer are registered under the alias.
            t.run("uar time");
            assertTrue(has(t.console(), "Next restart in: "));
            assertEquals(List.of("help", "now", "time", "version", "reload", "stop", "debug", "delay"),
                    t.server.tabComplete(t.server.getConsoleSender(), "uar "));

            // The default config restarts daily at 6:00, so the next restart is at most a day away.
            assertTrue(t.plugin.getCountdown().isRunning());
            assertTrue(t.plugin.getRestartInSeconds() > 0 && t.plugin.getRestartInSeconds() <= 86400);

            // These results appear only after the server has ticked on, so await polls every 20 ms
            // and fails after the given seconds instead of asserting at once.
            await("the after-reboot counter counts", () -> t.plugin.getAfterRestartTask().getAfterRebootCounter() >= 1, 3);
            await("the hooks are reported", () -> has(t.console(), "No plugins to hook into were found."), 5);

            // bStats keeps its settings beside the plugins' folders and leaves the plugin running.
            YamlConfiguration metrics = YamlConfiguration.loadConfiguration(dir.resolve("plugins/bStats/config.yml").toFile());
            assertNotNull(metrics.getString("serverUuid"));
            assertTrue(t.plugin.isEnabled());
        }
    }
}
