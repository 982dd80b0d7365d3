/*
 * Checks the plugin's update check against a local HTTP receiver that always answers version
 * 9.9.9. With the address closed, the plugin reports it runs the latest 1.0.0. With the receiver
 * reachable, the console and joining operators, but not other players, are told of the update with
 * its download links; with notifications off, nobody is told. A JVM-wide https handler sends
 * requests for the update host to the port in the shared static field, which each test sets before
 * starting its server.
 */
package dev.eldetro.uar;

import static dev.eldetro.uar.TestServer.await;
import static dev.eldetro.uar.TestServer.count;
import static dev.eldetro.uar.TestServer.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubPlayer;

/**
 * The update check asks a fixed https address; here it reaches a receiver on this machine.
 */
class UpdateTest {

    private static HttpServer receiver;
    /**
     * Volatile because the URL handler reads it on whatever thread opens the connection, while
     * each test writes it on the test thread.
     */
    private static volatile int port;

    @BeforeAll
    static void routeTheUpdateServerHere() throws IOException {
        receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        receiver.createContext("/", exchange -> {
            byte[] answer = "9.9.9\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        receiver.start();
        // A URL stream handler factory can be set only once per JVM (a second call throws an
        // Error), so it is installed once for the class; returning null for other protocols keeps
        // the JDK's own handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!url.getHost().equals("api.polymart.org")) throw new IOException("No network in tests");
                return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }
        });
    }

    /**
     * Later checks in this JVM find the address closed, as if there were no network.
     */
    @AfterAll
    static void stopReceiver() throws IOException {
        receiver.stop(0);
        port = closedPort();
    }

    /**
     * Binds a free loopback port and closes it at once, so connections to the returned number are
     * refused while nothing else takes it.
     */
    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    void withoutTheUpdateServerTheVersionIsTheLatest(@TempDir Path dir) throws Exception {
        port = closedPort();
        try (TestServer t = new TestServer(dir).start()) {
            await("the check fails", () -> has(t.console(), "Could not reach the update server."), 3);
            // The current version becomes non-null once the check has finished, here after it
            // failed, so the version command can then be answered.
            await("the check is done", () -> t.plugin.getNHandler().getUpdateHandler().getCurrentVersion() != null, 7);
            t.run("uar version");
            assertTrue(has(t.console(), "Running on latest 1.0.0!"));
        }
    }

    @Test
    void aNewerVersionIsToldToTheConsoleAndToOpsWhoJoin(@TempDir Path dir) throws Exception {
        port = receiver.getAddress().getPort();
        try (TestServer t = new TestServer(dir).start()) {
            await("the update is told", () -> has(t.console(), "New update available! Running on 1.0.0 while latest is 9.9.9."), 7);
            assertTrue(has(t.console(), "Modrinth: https://links.example/r/modrinth/uar/"));

            StubPlayer op = t.join("Op", true);
            StubPlayer bob = t.join("Bob", false);
            // 60 ticks is 3 seconds at 20 ticks a second, so the wait allows 4.
            await("the op is told 60 ticks after joining", () -> has(op.chat, "New update available!"), 4);
            assertFalse(has(bob.chat, "New update available!"));

            t.run("as Op uar version");
            // Two: the notice from joining plus the one from the version command sent as Op.
            assertEquals(2, count(op.chat, "New update available!"));
            List<String> links = op.components.stream().flatMap(c -> Stream.of(c[0]))
                    .flatMap(c -> c.getExtra() == null ? Stream.empty() : c.getExtra().stream())
                    .map(BaseComponent::getClickEvent).filter(Objects::nonNull)
                    .filter(click -> click.getAction() == ClickEvent.Action.OPEN_URL)
                    .map(ClickEvent::getValue).distinct().collect(Collectors.toList());
            assertEquals(List.of("https://links.example/r/spigot/uar/", "https://links.example/r/polymart/uar/",
                    "https://links.example/r/bbb/uar/", "https://links.example/r/modrinth/uar/"), links);
        }
    }

    @Test
    void withNotificationsOffNobodyIsTold(@TempDir Path dir) throws Exception {
        port = receiver.getAddress().getPort();
        try (TestServer t = new TestServer(dir).edit("config.yml", "notifications: true", "notifications: false").start()) {
            await("the update is known", () -> t.plugin.getNHandler().getUpdateHandler().getUpdateAvailable(), 7);
            StubPlayer op = t.join("Op", true);
            // 3.5 seconds is longer than the 60-tick delay after joining, so a notice would have
            // arrived by now.
            Thread.sleep(3500);
            assertFalse(has(op.chat, "New update available!"));
            assertFalse(has(t.console(), "New update available!"));
        }
    }
}
