// Stand-in for the Minecraft server (the host, not rebuilt): its main thread, console, players,
// plugin manager, scheduler, plugin channels and the console lines of the example server.
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

/**
 * A thread started in the constructor calls the scheduler's tick every 50 ms. Console lines,
 * commands and calls from other threads are handed to that thread through the scheduler and wait
 * for their result. shutdown() disables the plugins, and the loop ends after the current tick.
 */
public class StubServer implements Server, Messenger {
    private final File root;
    private final StubScheduler scheduler = new StubScheduler();
    private final StubPluginManager pluginManager = new StubPluginManager();
    private final StubConsole console = new StubConsole(this);
    private final List<StubPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<String> outgoingChannels = ConcurrentHashMap.newKeySet();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private final Thread mainThread;
    private volatile boolean running = true;

    public StubServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
        mainThread = new Thread(this::tickLoop, "Server thread");
        mainThread.start();
    }

    private void tickLoop() {
        long next = System.currentTimeMillis();
        while (running) {
            scheduler.tick();
            next += StubScheduler.TICK_MILLIS;
            long sleep = next - System.currentTimeMillis();
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        scheduler.shutdown();
        stopped.countDown();
    }

    /**
     * Runs the call on the main thread and waits for its result.
     */
    public <T> T call(Callable<T> call) throws Exception {
        if (Thread.currentThread() == mainThread) return call.call();
        FutureTask<T> task = new FutureTask<>(call);
        scheduler.runTask(null, task);
        return task.get();
    }

    /**
     * Adds the plugin and enables it.
     */
    public void loadPlugin(Plugin plugin) {
        pluginManager.addPlugin(plugin);
        pluginManager.enablePlugin(plugin);
    }

    /**
     * Runs one console line on the main thread: a server command, a plugin command as the console,
     * or one of join, perm, as, tab and papi parse.
     */
    public void run(String line) throws Exception {
        call(() -> {
            handle(line.stripLeading());
            return null;
        });
    }

    private void handle(String line) {
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0].toLowerCase();
        StubPlayer player = parts.length > 1 ? player(parts[1]) : null;
        String[] papi = line.split("\\s+", 4);
        if (verb.equals("join") && parts.length > 1) {
            join(parts[1], parts.length > 2 && parts[2].trim().equalsIgnoreCase("op"));
        } else if (verb.equals("perm") && parts.length > 2 && player != null) {
            player.grant(parts[2].trim());
            output("Console", "Granted " + parts[2].trim() + " to " + parts[1]);
        } else if (verb.equals("as") && parts.length > 2 && player != null) {
            dispatchCommand(player, parts[2]);
        } else if (verb.equals("tab") && parts.length > 2 && player != null) {
            console.sendMessage("Completions for " + parts[1] + ": " + tabComplete(player, parts[2]));
        } else if (verb.equals("papi") && pluginManager.isPluginEnabled("PlaceholderAPI") && papi.length == 4 && papi[1].equalsIgnoreCase("parse")) {
            console.sendMessage(PlaceholderAPI.setPlaceholders(player(papi[2]), papi[3]));
        } else if (Arrays.asList("join", "perm", "as", "tab").contains(verb)) {
            output("Console", "Usage: join <name> [op] | perm <name> <node> | as <name> <command> | tab <name> <command>; the player must be online");
        } else {
            dispatchCommand(console, line);
        }
    }

    public StubPlayer join(String name, boolean op) {
        StubPlayer player = new StubPlayer(this, name, op);
        players.add(player);
        output("Console", name + " joined the game" + (op ? " (op)" : ""));
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public StubPlayer player(String name) {
        for (StubPlayer player : players) if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /**
     * The command's completions, or the names of the online players when it leaves them to the
     * server.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String label = commandLine.split(" ", 2)[0];
        String[] args = commandLine.contains(" ") ? commandLine.substring(commandLine.indexOf(' ') + 1).split(" ", -1) : new String[0];
        PluginCommand command = findCommand(label);
        List<String> completions = command == null ? null : command.tabComplete(sender, label, args);
        if (completions != null) return completions;
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return players.stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(last)).collect(Collectors.toList());
    }

    private PluginCommand findCommand(String label) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin && plugin.isEnabled() && ((JavaPlugin) plugin).getCommand(label) != null) {
                return ((JavaPlugin) plugin).getCommand(label);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        // Only say and stop are built in here; every other label goes to an enabled plugin's
        // command. The real server also has its many vanilla and Bukkit commands.
        String[] split = line.split(" ");
        String label = split[0].toLowerCase();
        String[] args = Arrays.copyOfRange(split, 1, split.length);
        if (label.equals("say")) {
            String text = "[Server] " + String.join(" ", args);
            console.sendMessage(text);
            for (StubPlayer player : players) player.sendMessage(text);
            return true;
        }
        if (label.equals("stop")) {
            shutdown();
            return true;
        }
        PluginCommand command = findCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, label, args);
        return true;
    }

    /**
     * Disables the plugins, last loaded first, and ends the main thread after this tick.
     */
    public void shutdown() {
        if (!running) return;
        output("Console", "Stopping the server");
        List<Plugin> loaded = new ArrayList<>(Arrays.asList(pluginManager.getPlugins()));
        Collections.reverse(loaded);
        for (Plugin plugin : loaded) if (plugin.isEnabled()) pluginManager.disablePlugin(plugin);
        // Players stay in the online list and nothing is saved, whereas a real server kicks every
        // player when it stops.
        running = false;
    }

    public void awaitStop() throws InterruptedException {
        stopped.await();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Prints a line that reached someone, marked with whom; colour codes are left out of the print.
     */
    synchronized void output(String who, String text) {
        System.out.println("[" + who + "] " + ChatColor.stripColor(text));
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.21.4)";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false here, where a real server reads online mode from its properties.
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    @Override
    public StubPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StubScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Messenger getMessenger() {
        return this;
    }

    @Override
    public StubConsole getConsoleSender() {
        return console;
    }

    @Override
    public File getWorldContainer() {
        return root;
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Any channel string is accepted. The Bukkit messenger rejects channel names that are not
        // namespaced or are too long.
        outgoingChannels.add(plugin.getName() + " " + channel);
    }

    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoingChannels.contains(plugin.getName() + " " + channel);
    }
}
