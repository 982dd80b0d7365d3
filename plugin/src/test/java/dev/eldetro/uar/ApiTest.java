/*
 * Checks that listeners on the plugin's events can cancel a forced restart, replace an interval
 * set through UARAPI and scale a delay. It also checks that a reason set through UARAPI shows in
 * the time message.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.await;
import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eldetro.uar.api.UARAPI;
import dev.eldetro.uar.api.UARDelayEvent;
import dev.eldetro.uar.api.UARForceEvent;
import dev.eldetro.uar.api.UARIntervalChangeEvent;

import java.nio.file.Path;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApiTest {

    @Test
    void listenersCancelOrChangeWhatTheCommandsAndTheApiSet(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            t.listen(new Listener() {
                @EventHandler
                public void onForce(UARForceEvent event) {
                    // Cancels only a force event of 11 seconds, and the assertion below expects
                    // 'uar now 10' to raise that event.
                    event.setCancelled(event.getSeconds() == 11);
                }

                @EventHandler
                public void onDelay(UARDelayEvent event) {
                    // Scales each delay by 100, so 'uar delay 9' adds 900 seconds.
                    event.setDelayedBySeconds(event.getDelayedBySeconds() * 100);
                }

                @EventHandler
                public void onChange(UARIntervalChangeEvent event) {
                    if (event.getInterval() == 500) event.setInterval(777);
                }
            });
            int before = UARAPI.getInterval(t.plugin);

            t.run("uar now 10");
            assertFalse(has(t.console(), "You set a restart"), "the forced restart was cancelled");
            // A cancelled force leaves the interval where it was, give or take the seconds that
            // ticked meanwhile.
            assertTrue(Math.abs(UARAPI.getInterval(t.plugin) - before) < 3);

            t.awaitStep();
            UARAPI.setInterval(t.plugin, 500);
            // The listener turned 500 into 777, and the lower bound leaves room for the countdown
            // ticking down.
            await("the listener's interval is stored", () -> UARAPI.getInterval(t.plugin) > 700 && UARAPI.getInterval(t.plugin) <= 777, 2);

            t.awaitStep();
            t.run("uar delay 9");
            // 777 plus 900 is 1677, so anything above 1600 shows the scaled delay rather than the
            // 9 seconds typed.
            await("the listener's delay is added", () -> UARAPI.getInterval(t.plugin) > 1600, 2);

            UARAPI.setForceRestartReason("maintenance");
            // The time since the start fills {1} once it is a second; an empty value stops the filling.
            await("a second has passed", () -> t.plugin.getAfterRestartTask().getAfterRebootCounter() > 0, 2);
            t.run("uar time");
            assertTrue(has(t.console(), "Reason: maintenance"));
        }
    }
}
