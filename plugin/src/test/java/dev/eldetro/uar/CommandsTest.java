/*
 * Runs each /uar sub-command on a test server, from the console and from stub players, and checks
 * the replies, the countdown state and the permission checks. Each test starts its own server in a
 * temporary folder and closes it through try-with-resources, so no state carries from one test to
 * the next.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.await;
import static dev.eldetro.uar.TestServer.count;
import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eldetro.uar.api.UARAPI;

import java.nio.file.Path;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubPlayer;

class CommandsTest {

    /**
     * The default restarts block of config.yml, written out exactly so that edit can find it and
     * swap in an empty list.
     */
    private static final String NO_RESTARTS = "restarts:\n    - \"daily;6;0\"\n";

    @Test
    void timeAnswersAdminsAndEveryoneElse(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            // 3661 is 3600 + 60 + 1, so the message shows each unit once, in the singular.
            t.countFrom(3661);
            t.run("uar time");
            assertTrue(has(t.console(), "Next restart in: 1 hour 1 minute 1 second."));

            // Without the admin node any /uar is the time, and nothing else happens.
            StubPlayer bob = t.join("Bob", false);
            t.run("as Bob uar");
            t.run("as Bob uar now 5");
            assertEquals(2, count(bob.chat, "Next restart in: "));
            assertFalse(has(bob.chat, "/uar help"));
            // An interval still above 3000 proves Bob's 'now 5' was not applied.
            assertTrue(t.plugin.getRestartInSeconds() > 3000);
        }
    }

    @Test
    void timeWithNoRestartScheduled(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).edit("config.yml", NO_RESTARTS, "restarts: []\n").start()) {
            // With an empty restarts list no countdown starts, and 'uar time' says so instead of
            // showing a number.
            assertFalse(t.plugin.getCountdown().isRunning());
            t.run("uar time");
            assertTrue(has(t.console(), "Next restart in: none scheduled."));
        }
    }

    @Test
    void theHelpMenuAnswersUarHelpAndUnknownSubCommands(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            t.run("uar");
            t.run("uar help");
            t.run("uar nonsense");
            // A bare 'uar', 'uar help' and an unknown word each print the help menu once, and
            // debuginfo is not listed in it.
            assertEquals(3, count(t.console(), "/uar now <time> [reason]"));
            assertFalse(has(t.console(), "/uar debuginfo"));

            StubPlayer alex = t.join("Alex", true);
            t.run("as Alex uar help");
            // Takes the first component of each message Alex got. The help line for delay carries
            // a click that puts '/uar delay ', with its trailing space, into the chat box.
            BaseComponent line = alex.components.stream().map(c -> c[0])
                    .filter(c -> c.toPlainText().contains("/uar delay")).findFirst().orElseThrow();
            assertEquals(ClickEvent.Action.SUGGEST_COMMAND, line.getClickEvent().getAction());
            assertEquals("/uar delay ", line.getClickEvent().getValue());
        }
    }

    @Test
    void nowForcesARestartAndRejectsWhatIsNoTime(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).edit("config.yml", NO_RESTARTS, "restarts: []\n").start()) {
            StubPlayer alex = t.join("Alex", false);
            t.run("uar now 30");
            assertTrue(has(t.console(), "You set a restart in 30 seconds."));
            assertTrue(has(alex.chat, "CONSOLE set a restart in 30 seconds."));
            assertTrue(t.plugin.getCountdown().isRunning(), "a stopped schedule is started");
            // Between 25 and 31 seconds, which allows for ticks. The reason defaults to 'scheduled
            // restart' when none is given.
            await("the interval is set", () -> t.plugin.getRestartInSeconds() > 25 && t.plugin.getRestartInSeconds() <= 31, 2);
            assertEquals("scheduled restart", UARAPI.getForceRestartReason());

            t.awaitStep();
            // 2:30 reads as hours and minutes, which is 9000 seconds, and the words after the time
            // become the reason.
            t.run("uar now 2:30 server update");
            assertTrue(has(t.console(), "You set a restart in 2 hours 30 minutes. Reason: server update"));
            await("the interval is set", () -> t.plugin.getRestartInSeconds() > 8990, 2);
            assertEquals("server update", UARAPI.getForceRestartReason());

            // Zero, a word and a missing value are all refused, with the missing one shown as
            // None. The 9000-second restart set before stays in place.
            t.run("uar now 0");
            t.run("uar now abc");
            t.run("uar now");
            assertTrue(has(t.console(), "0 is not a time."));
            assertTrue(has(t.console(), "abc is not a time."));
            assertTrue(has(t.console(), "None is not a time."));
            assertTrue(t.plugin.getRestartInSeconds() > 8980);
        }
    }

    @Test
    void delayAddsToARunningCountdownOnly(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            // 600 seconds plus the 60 delayed gives 660, shown as 11 minutes to both the console
            // and the player.
            t.countFrom(600);
            StubPlayer alex = t.join("Alex", false);
            t.run("uar delay 60");
            await("the delay is added", () -> t.plugin.getRestartInSeconds() > 650, 2);
            assertTrue(has(t.console(), "The restart now happens in 11 minutes"));
            assertTrue(has(alex.chat, "The restart was delayed. It now happens in 11 minutes"));

            t.run("uar delay soon");
            assertTrue(has(t.console(), "soon is not a time."));

            // Once the countdown is stopped there is nothing to delay: the command is refused,
            // players are told nothing, and the countdown stays off.
            t.run("uar stop");
            t.run("uar delay 60");
            assertTrue(has(t.console(), "No restart is scheduled, so there is nothing to delay."));
            assertEquals(1, count(alex.chat, "The restart was delayed."), "no delay is announced without a restart");
            assertFalse(t.plugin.getCountdown().isRunning());
        }
    }

    @Test
    void stopEndsTheCountdownOnce(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            StubPlayer alex = t.join("Alex", false);
            t.run("uar stop");
            assertTrue(has(t.console(), "You stopped the scheduled restart."));
            assertTrue(has(alex.chat, "The scheduled restart was stopped."));
            assertFalse(t.plugin.getCountdown().isRunning());

            // A second stop finds no countdown and says so.
            t.run("uar stop");
            assertTrue(has(t.console(), "No restart is scheduled."));
        }
    }

    @Test
    void debugInfoAnswersNothingInThisEdition(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            // No reply at all: the console holds as many lines after the command as before it.
            int before = t.console().size();
            t.run("uar debuginfo");
            assertEquals(before, t.console().size());
        }
    }

    @Test
    void tabCompletion(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            StubPlayer alex = t.join("Alex", true);
            StubPlayer bob = t.join("Bob", false);
            // An admin gets sub-command names, the suggestion 'interval' for times, 'webhooks' for
            // debug and player names after 'time'.
            assertTrue(t.server.tabComplete(alex, "uar ").containsAll(List.of("now", "delay", "stop", "reload", "debug")));
            assertEquals(List.of("interval"), t.server.tabComplete(alex, "uar now "));
            assertEquals(List.of("interval"), t.server.tabComplete(alex, "uar delay "));
            assertEquals(List.of("webhooks"), t.server.tabComplete(alex, "uar debug "));
            assertEquals(List.of("Alex", "Bob"), t.server.tabComplete(alex, "uar time "));
            // A player without the admin node gets the server's own completion: player names.
            assertNull(t.plugin.getCommand("uar").tabComplete(bob, "uar", new String[]{""}));
        }
    }

    @Test
    void eachSubCommandChecksItsOwnNode(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            StubPlayer bob = t.join("Bob", false);
            // The general admin node alone opens none of these six sub-commands. Each is refused
            // with a message and a villager sound, and the countdown keeps running within a few
            // seconds of where it was.
            t.run("perm Bob uar.admin");
            int interval = t.plugin.getRestartInSeconds();
            for (String sub : List.of("now 5", "delay 5", "stop", "reload", "version", "debug webhook")) {
                t.run("as Bob uar " + sub);
            }
            assertEquals(6, count(bob.chat, "You do not have permission to do that."));
            assertEquals(6, count(bob.sounds, "ENTITY_VILLAGER_NO"));
            assertTrue(t.plugin.getCountdown().isRunning());
            assertTrue(Math.abs(t.plugin.getRestartInSeconds() - interval) < 5);

            // Granting the node for 'now' alone lets Bob force a restart.
            t.run("perm Bob uar.admin.now");
            t.run("as Bob uar now 50");
            assertTrue(has(bob.chat, "You set a restart in 50 seconds."));
        }
    }
}
