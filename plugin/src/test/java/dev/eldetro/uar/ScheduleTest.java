/*
 * Runs the restart schedule end to end: choosing the nearest of several entries, the countdown's
 * messages, sounds and timed commands up to the restart, the delay when enough players are online,
 * and commands after the server comes up. Config edits shrink the intervals to a few seconds so
 * each test finishes quickly.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.await;
import static dev.eldetro.uar.TestServer.count;
import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eldetro.uar.api.UARAutoDelayEvent;
import dev.eldetro.uar.api.UARRestartEvent;

import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubPlayer;

class ScheduleTest {

    @Test
    void theNearestEntryWinsAndABadDayIsReported(@TempDir Path dir) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime weekly = now.plusMinutes(90);
        LocalDateTime daily = now.plusMinutes(150);
        // A daily entry 150 minutes ahead, a weekday entry 90 minutes ahead, and one with a day
        // name that does not exist.
        String restarts = "restarts:\n    - \"daily;" + daily.getHour() + ";" + daily.getMinute() + "\"\n"
                + "    - \"" + weekly.getDayOfWeek().name().toLowerCase() + ";" + weekly.getHour() + ";" + weekly.getMinute() + "\"\n"
                + "    - \"funday;6;0\"\n";
        try (TestServer t = new TestServer(dir).edit("config.yml", "restarts:\n    - \"daily;6;0\"\n", restarts).start()) {
            // The weekday entry 90 minutes ahead, at second 0 of its minute.
            int seconds = t.plugin.getRestartInSeconds();
            // Entries name only an hour and minute, so the wait is up to a minute short of 90
            // minutes, plus two seconds of slack.
            assertTrue(seconds > 90 * 60 - 62 && seconds <= 90 * 60, "nearest restart in " + seconds);
            assertTrue(has(t.console(), "Skipped the restart entry funday;6;0"));
        }
    }

    @Test
    void theCountdownRunsItsMessagesCommandsAndTheRestart(@TempDir Path dir) throws Exception {
        String today = LocalDateTime.now().getDayOfWeek().name();
        String otherDay = DayOfWeek.valueOf(today).plus(1).name();
        // The time, day and proxy prefixes in turn. One command runs at 3 seconds left, one at 2
        // seconds only today, and one at 1 second for tomorrow that never runs. A proxy command
        // goes at 2 seconds, then the unmarked commands run at the restart.
        String commands = "restartCommands:\n"
                + "    - \"[time:3] say timed three\"\n"
                + "    - \"[time:2] [" + today + "] say only today\"\n"
                + "    - \"[time:1] [" + otherDay + "] say another day\"\n"
                + "    - \"[proxy:2] alert two\"\n"
                + "    - \"say restarting now\"\n"
                + "    - \"[proxy] send all lobby\"\n"
                + "    - \"[proxydelay:10] start\"\n";
        List<UARRestartEvent> restartEvents = new CopyOnWriteArrayList<>();
        // Messages come at 3 and 1 seconds, so none at 2, and one sound plays at 2 seconds.
        try (TestServer t = new TestServer(dir).edit("config.yml",
                "messageAtIntervals: [3600, 1800, 900, 600, 300, 120, 60, 30, 10, 5, 4, 3, 2, 1]", "messageAtIntervals: [3, 1]",
                "soundAtIntervals: [60, 30, 10, 5, 4, 3, 2, 1]", "soundAtIntervals: [2]",
                "restartCommands:\n    - \"stop\"\n", commands).start()) {
            t.listen(new Listener() {
                @EventHandler
                public void onRestart(UARRestartEvent event) {
                    restartEvents.add(event);
                }
            });
            StubPlayer alex = t.join("Alex", false);
            // Five seconds left puts every timed entry above inside the run.
            t.countFrom(5);

            await("the restart commands run", () -> has(t.console(), "[Server] restarting now"), 12);
            assertTrue(has(alex.chat, "The server restarts in 3 seconds."));
            assertTrue(has(alex.chat, "The server restarts in 1 second."));
            assertFalse(has(alex.chat, "The server restarts in 2 seconds."));
            assertEquals(1, count(alex.sounds, "BLOCK_NOTE_BLOCK_BASS"));
            assertTrue(has(t.console(), "[Server] timed three"));
            assertTrue(has(t.console(), "[Server] only today"));
            assertFalse(has(t.console(), "[Server] another day"));
            assertEquals(1, restartEvents.size());
            assertTrue(alex.chat.stream().anyMatch(line -> line.startsWith("  ") && line.endsWith("The server is restarting now!")), "a centred line");
            assertTrue(has(alex.titles, "Restarting"));
            await("the proxy commands are sent", () -> alex.pluginMessages.size() == 3, 2);
            // The proxy commands arrive as plugin messages sent through Alex, in the order shown,
            // with the proxydelay one written as TIME:10:start.
            assertEquals(List.of("bukkit:uar alert two", "bukkit:uar TIME:10:start", "bukkit:uar  send all lobby"), alex.pluginMessages);
        }
    }

    @Test
    void enoughPlayersDelayTheRestart(@TempDir Path dir) throws Exception {
        List<UARAutoDelayEvent> delays = new CopyOnWriteArrayList<>();
        // Auto delay is on: with at least 2 players, checked at 3 seconds left, the restart moves
        // back 100 seconds. restartCommands is emptied so the restart runs nothing.
        try (TestServer t = new TestServer(dir).edit("config.yml",
                "enabled: false\n  delayBySeconds: 600\n  minimumPlayers: 20\n  checkSecondsBeforeRestart: 60",
                "enabled: true\n  delayBySeconds: 100\n  minimumPlayers: 2\n  checkSecondsBeforeRestart: 3",
                "restartCommands:\n    - \"stop\"\n", "restartCommands: []\n").start()) {
            t.listen(new Listener() {
                @EventHandler
                public void onDelay(UARAutoDelayEvent event) {
                    delays.add(event);
                }
            });
            StubPlayer staff = t.join("Staff", true);
            StubPlayer bob = t.join("Bob", false);
            t.countFrom(5);

            // 100 seconds is shown as 1 minute 40 seconds. Staff get their own notice, and the
            // other player gets the waiting message.
            await("the staff is told", () -> has(staff.chat, "The restart was delayed by 1 minute 40 seconds"), 6);
            await("the restart is delayed", () -> t.plugin.getRestartInSeconds() > 90, 1);
            assertFalse(has(staff.chat, "the restart waits"));
            assertTrue(has(bob.chat, "the restart waits 1 minute 40 seconds more"));
            await("the delay event is called", () -> delays.size() == 1, 1);
            // The event carries the new interval: the 3 seconds left at the check plus the 100
            // added.
            assertEquals(103, delays.get(0).getInterval());
        }
    }

    @Test
    void fewerPlayersLeaveTheRestartAsItIs(@TempDir Path dir) throws Exception {
        // The same delay, but it needs 3 players while only 2 join.
        try (TestServer t = new TestServer(dir).edit("config.yml",
                "enabled: false\n  delayBySeconds: 600\n  minimumPlayers: 20\n  checkSecondsBeforeRestart: 60",
                "enabled: true\n  delayBySeconds: 100\n  minimumPlayers: 3\n  checkSecondsBeforeRestart: 3",
                "restartCommands:\n    - \"stop\"\n", "restartCommands: []\n").start()) {
            StubPlayer staff = t.join("Staff", true);
            t.join("Bob", false);
            t.countFrom(5);

            // Reaching 1 second shows that no delay happened at the 3-second check.
            await("the countdown passes the check", () -> t.plugin.getRestartInSeconds() <= 1, 8);
            assertFalse(has(staff.chat, "delayed"));
        }
    }

    @Test
    void afterRebootCommandsRunAtTheirSecond(@TempDir Path dir) throws Exception {
        // One command runs 2 seconds after start, and one proxy command is sent through Alex at 3
        // seconds.
        try (TestServer t = new TestServer(dir).edit("config.yml", "commandsAfterReboot: []",
                "commandsAfterReboot:\n    - \"[time:2] say two seconds up\"\n    - \"[proxy:3] alert three seconds up\"").start()) {
            StubPlayer alex = t.join("Alex", false);
            await("the timed command runs", () -> has(t.console(), "[Server] two seconds up"), 4);
            await("the proxy command is sent", () -> has(alex.pluginMessages, "bukkit:uar alert three seconds up"), 3);
        }
    }
}
