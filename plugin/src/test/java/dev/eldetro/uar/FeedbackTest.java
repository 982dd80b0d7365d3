/*
 * Checks how messages reach players and the console. This covers chat with its prefix, action bar,
 * title, subtitle and sound, centred lines, an unknown sound, colour stripping on the console and
 * gradient colouring.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.await;
import static dev.eldetro.uar.TestServer.count;
import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubPlayer;

class FeedbackTest {

    @Test
    void aMessageReachesChatActionBarAndTitle(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            StubPlayer alex = t.join("Alex", true);
            // The reason 'test' fills the chat line, the action bar and the subtitle, while the
            // title shows the time alone.
            t.run("as Alex uar now 20 test");
            assertTrue(has(alex.chat, "[UAR] You set a restart in 20 seconds. Reason: test"));
            assertTrue(has(alex.actionBars, "Restart in 20 seconds: test"));
            assertTrue(has(alex.titles, "Restart in 20 seconds"));
            assertTrue(has(alex.subtitles, "test"));
            assertTrue(has(alex.sounds, "BLOCK_NOTE_BLOCK_PLING"));
            // Kept up for its duration of 3 seconds: sent again after one and two seconds.
            await("the action bar is sent again", () -> count(alex.actionBars, "Restart in 20 seconds: test") >= 6, 3);
        }
    }

    @Test
    void aCentredLineIsPadded(@TempDir Path dir) throws Exception {
        // Switches the stop message's chat line to centred, matching the full block so that only
        // this message changes.
        String centred = "COMMAND_STOP_RESTART:\n    chatMessage:\n      enabled: true\n      centered: true";
        try (TestServer t = new TestServer(dir).edit("messages.yml",
                "COMMAND_STOP_RESTART:\n    chatMessage:\n      enabled: true\n      centered: false", centred).start()) {
            StubPlayer alex = t.join("Alex", true);
            t.run("as Alex uar stop");
            // The padding is leading spaces, so the line's length minus its stripped form gives
            // the number of spaces added.
            String line = alex.chat.stream().filter(l -> l.contains("You stopped")).findFirst().orElseThrow();
            String text = line.stripLeading();
            // The text is 211 pixels wide, so 154 - 105 pixels of spaces, 4 pixels each, centre it.
            assertEquals(13, line.length() - text.length());
            // The prefix comes straight after the padding, with its colours in § form.
            assertTrue(text.startsWith("§8[§dUAR§8]"));
        }
    }

    @Test
    void anUnknownSoundIsReported(@TempDir Path dir) throws Exception {
        // The reload sound is renamed to one the server does not know. The reload still reports
        // this on the console and plays nothing.
        try (TestServer t = new TestServer(dir).edit("sounds.yml", "sound: ENTITY_EXPERIENCE_ORB_PICKUP", "sound: NOT_A_SOUND").start()) {
            StubPlayer alex = t.join("Alex", true);
            t.run("as Alex uar reload");
            assertTrue(has(t.console(), "The sound of COMMAND_RELOAD is unknown to this server."));
            assertFalse(has(alex.sounds, "ORB"));
        }
    }

    @Test
    void theConsoleGetsColoursOnlyWhenNotStripped(@TempDir Path dir) throws Exception {
        try (TestServer t = new TestServer(dir).start()) {
            t.run("uar time");
            // By default the console line carries no § codes; setting stripConsole to false and
            // reloading lets them through.
            assertFalse(t.console().get(t.console().size() - 1).contains("§"));

            t.edit("messages.yml", "stripConsole: true", "stripConsole: false");
            t.run("uar reload");
            t.run("uar time");
            assertTrue(t.console().get(t.console().size() - 1).contains("§"));
        }
    }

    @Test
    void gradientsShadeEachLetterThenColourCodesApply() {
        // With two letters, 'a' gets ratio 0 and 'b' gets ratio 1, so the ends are pure black and
        // pure white, each followed by the bold code. '&c' lies outside the tag and is translated
        // afterwards.
        assertEquals("§x§0§0§0§0§0§0§la§x§f§f§f§f§f§f§lb§c!",
                IridiumColorAPI.process("<GRADIENT:000000>&lab</GRADIENT:FFFFFF>&c!"));
    }
}
