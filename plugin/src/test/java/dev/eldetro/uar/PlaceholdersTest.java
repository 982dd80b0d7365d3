/*
 * Checks the plugin's placeholders through PlaceholderAPI's parse command and inside the plugin's
 * own messages, after the hook is reported on start.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.await;
import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubPlayer;

class PlaceholdersTest {

    @Test
    void placeholdersAnswerThroughPlaceholderApiAndInMessages(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).edit("messages.yml",
                "Next restart in: &e{0}&7.", "Next restart at %ultimateautorestart_hhmmss%.").start(true)) {
            await("the hook is reported", () -> has(t.console(), "Hooked into 1 plugin(s)."), 5);
            assertTrue(has(t.console(), "Hooked into PlaceholderAPI."));
            // 3725 is 3600 + 120 + 5, shown as 1 hour 2 minutes 5 seconds or 01:02:05. Stopping
            // the countdown keeps the value from ticking while it is read.
            t.countFrom(3725);
            t.run("uar stop");
            StubPlayer alex = t.join("Alex", false);
            int up = t.plugin.getAfterRestartTask().getAfterRebootCounter();

            t.run("papi parse Alex %ultimateautorestart_seconds%|%ultimateautorestart_formatted%|%ultimateautorestart_hhmmss%");
            assertTrue(has(t.console(), "3725|1 hour 2 minutes 5 seconds|01:02:05"));
            t.run("papi parse Alex %ultimateautorestart_last_hhmmss% %ultimateautorestart_unknown%");
            // The time since start may tick once between reading it and parsing, so either value
            // is accepted. An unknown placeholder is left as typed.
            assertTrue(has(t.console(), "00:00:0" + up + " %ultimateautorestart_unknown%")
                    || has(t.console(), "00:00:0" + (up + 1) + " %ultimateautorestart_unknown%"));

            t.run("as Alex uar time");
            assertTrue(has(alex.chat, "Next restart at 01:02:05."));
        }
    }
}
