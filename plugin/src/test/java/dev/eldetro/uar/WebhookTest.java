/*
 * Runs the plugin with its webhook pointed at a local HTTP receiver that stores each posted JSON
 * body and answers 204. Tests expect the back-up message on start and a forced restart with its
 * reason to be posted. A refused connection should only be printed to standard error while
 * commands keep working. The debug command should post a test of each enabled message type with
 * its placeholders filled. Each test gets a fresh receiver and an empty post list.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.await;
import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebhookTest {

    private HttpServer receiver;
    /**
     * Copy-on-write because the receiver's handler thread adds posts while the test thread reads
     * them.
     */
    private final List<JsonObject> posts = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startReceiver() throws Exception {
        receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        receiver.createContext("/hook", exchange -> {
            posts.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        receiver.start();
    }

    @AfterEach
    void stopReceiver() {
        receiver.stop(0);
    }

    private TestServer serverPostingTo(Path dir, int port) throws Exception {
        // Replaces the default entry's enabled flag and URL together, turning the webhook on
        // toward /hook on the given port; edit fails the test if that exact text is missing.
        return new TestServer(dir).edit("webhook.yml",
                "enabled: false\n  url: \"https://discord.com/api/webhooks/your-webhook-id/your-webhook-token\"",
                "enabled: true\n  url: \"http://127.0.0.1:" + port + "/hook\"");
    }

    private boolean posted(String content) {
        return posts.stream().anyMatch(post -> post.get("content").getAsString().equals(content));
    }

    @Test
    void startAndForcedRestartsArePosted(@TempDir Path dir) throws Exception {
        try (TestServer t = serverPostingTo(dir, receiver.getAddress().getPort()).start()) {
            await("the back-up message is posted", () -> posts.size() == 1, 3);
            JsonObject backUp = posts.get(0);
            assertTrue(backUp.get("content").getAsString().startsWith("The server is back up. ("));
            assertEquals(backUp.get("content"), backUp.getAsJsonArray("embeds").get(0).getAsJsonObject().get("description"));
            assertEquals("UltimateAutoRestart", backUp.get("username").getAsString());

            // The reason is every word after the seconds, quotes kept, as the endsWith check
            // shows.
            t.run("uar now 5 \"urgent\" update");
            await("the forced restart is posted", () -> posts.size() == 2, 3);
            assertTrue(posts.get(1).get("content").getAsString().endsWith("Reason: \"urgent\" update"));
        }
    }

    @Test
    void aRefusedPostIsReportedAndThePluginGoesOn(@TempDir Path dir) throws Exception {
        int closedPort = UpdateTest.closedPort();
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Standard error is captured so the printed ConnectException can be awaited; the finally
        // block restores it even when an assertion fails.
        System.setErr(new PrintStream(errors, true));
        try (TestServer t = serverPostingTo(dir, closedPort).start()) {
            t.run("uar now 5 update");
            await("the failure is printed", () -> errors.toString().contains("java.net.ConnectException"), 3);
            t.run("uar time");
            assertTrue(has(t.console(), "Next restart in: "));
            assertTrue(t.plugin.isEnabled());
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void debugWebhookPostsEachEnabledType(@TempDir Path dir) throws Exception {
        String filled = "{SECONDS} is {FORMATTED} for {REASON}";
        try (TestServer t = serverPostingTo(dir, receiver.getAddress().getPort()).edit("webhook.yml",
                "The server is restarting. ({TIMESTAMP})", filled,
                "The server is back up. ({TIMESTAMP})", filled,
                "the server restarts in {FORMATTED} ({SECONDS} seconds). Reason: {REASON}", filled).start()) {
            // 3661 s is 1 hour 1 minute 1 second, the text the filled templates show; countFrom
            // first waits for a countdown step so the value is not overwritten by it.
            t.countFrom(3661);
            t.run("uar stop");
            await("the back-up message is posted", () -> posts.size() == 1, 3);

            t.run("uar debug webhook");
            assertTrue(has(t.console(), "Sent the test of WEBHOOK."));
            // Four in all: the back-up message from start plus three test posts.
            await("three test messages are posted", () -> posts.size() == 4, 3);
            assertTrue(posted("3661 is 1 hour 1 minute 1 second for scheduled restart"));
            assertTrue(posted("A restart was set: 3661 is 1 hour 1 minute 1 second for scheduled restart"));

            t.run("uar debug");
            t.run("uar debug sounds");
            // With no type named, the reply names None.
            assertTrue(has(t.console(), "There is nothing to test called None."));
            assertTrue(has(t.console(), "There is nothing to test called sounds."));
        }
    }
}
