package dev.eldetro.uar;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

import stubserver.PlaceholderAPIPlugin;
import stubserver.StubPlayer;
import stubserver.StubServer;

/**
 * The stand-in server with the plugin enabled on it, as the example server runs it.
 */
final class TestServer implements AutoCloseable {
    final Path root;
    final StubServer server;
    UltimateAutoRestart plugin;

    TestServer(Path root) {
        this.root = root;
        this.server = new StubServer(root.toFile());
    }

    Path dataFile(String name) {
        return root.resolve("plugins").resolve("UltimateAutoRestart").resolve(name);
    }

    /**
     * Rewrites the plugin's file (the bundled one while none is written yet), replacing each
     * "from" with the "to" after it.
     */
    TestServer edit(String name, String... fromTo) throws IOException {
        Path file = dataFile(name);
        String text;
        if (Files.exists(file)) {
            text = Files.readString(file);
        } else {
            try (InputStream bundled = getClass().getClassLoader().getResourceAsStream(name)) {
                text = new String(bundled.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        for (int i = 0; i < fromTo.length; i += 2) {
            assertTrue(text.contains(fromTo[i]), name + " holds " + fromTo[i]);
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        return this;
    }

    TestServer start() throws Exception {
        return start(false);
    }

    TestServer start(boolean placeholderApi) throws Exception {
        server.call(() -> {
            if (placeholderApi) server.loadPlugin(new PlaceholderAPIPlugin(server));
            plugin = new UltimateAutoRestart();
            server.loadPlugin(plugin);
            return null;
        });
        assertTrue(plugin.isEnabled(), "the plugin is enabled");
        return this;
    }

    void run(String line) throws Exception {
        server.run(line);
    }

    StubPlayer join(String name, boolean op) throws Exception {
        return server.call(() -> server.join(name, op));
    }

    /**
     * Waits until the running countdown has just taken its one-second step. The step sets the
     * interval a tick after reading it, so a change made now is not overwritten by a stale one.
     */
    void awaitStep() throws InterruptedException {
        int seen = plugin.getRestartInSeconds();
        await("the countdown steps", () -> plugin.getRestartInSeconds() != seen, 2);
    }

    void countFrom(int seconds) throws Exception {
        awaitStep();
        server.call(() -> {
            plugin.setRestartInSeconds(seconds);
            return null;
        });
    }

    void listen(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    List<String> console() {
        return server.getConsoleSender().messages;
    }

    /**
     * Whether a line holds the text once its colour codes are left out.
     */
    static boolean has(List<String> lines, String text) {
        return count(lines, text) > 0;
    }

    static long count(List<String> lines, String text) {
        return lines.stream().filter(line -> ChatColor.stripColor(line).contains(text)).count();
    }

    static void await(String what, BooleanSupplier condition, double seconds) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) fail("Timed out waiting until " + what);
            Thread.sleep(20);
        }
    }

    @Override
    public void close() throws Exception {
        if (plugin != null && plugin.getCountdown().isRunning()) plugin.getCountdown().stopRestart();
        if (server.isRunning()) server.run("stop");
        server.awaitStop();
    }
}
