/*
 * Bootstraps an automatic restart plugin. onEnable loads the YAML config, hooks PlaceholderAPI
 * when it is present, builds the two command maps, registers the command and the join listener,
 * and copies config values into public static fields. It then works out the seconds until the
 * nearest weekly restart entry and hands that count to the countdown. The static fields are shared
 * state, so cache must run after generateFiles has loaded the config and after registerMaps has
 * created the maps. An update check runs last and reports through a delayed task.
 */
package dev.eldetro.uar;

import dev.eldetro.uar.commands.UARCommands;
import dev.eldetro.uar.config.UARConfig;
import dev.eldetro.uar.metrics.Metrics;
import dev.eldetro.uar.placeholders.UARPlaceholderAPI;
import dev.eldetro.uar.tasks.UARCountdown;
import dev.eldetro.uar.tasks.UARRestartCommands;
import dev.eldetro.uar.update.UARJoinNotifier;
import dev.eldetro.uar.update.UARUpdateChecker;

import java.io.File;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class UltimateAutoRestart extends JavaPlugin {

    /* ====================== VARIABLES / OBJECTS/ CONFIGURATONS ============================ */

    public UARConfig configHandler = new UARConfig(this);
    public UARRestartCommands restartUtils = new UARRestartCommands(this);
    /**
     * Null until generateFiles points it at config.yml inside the plugin's data folder.
     */
    public File config = null;
    public YamlConfiguration configC = new YamlConfiguration();

    /* ====================== PLUGIN INFORMATION ============================ */

    public String version = this.getDescription().getVersion();

    /* ====================== CACHED VARIABLES ============================ */
    
    public static String hours, hour, minutes, minute, seconds, second, splitter;
    /**
     * The plain flags come from messages.interval and the R flags from messages.requestedInterval,
     * each with chat, title and actionbar keys.
     */
    public static Boolean useChat, useTitle, useActionbar, useChatR, useTitleR, useActionbarR;
    /**
     * Read from messages.interval.console.
     */
    public static Boolean includeConsole;
    /**
     * Set in generateFiles rather than cache, so it is ready before checkRestarts prints its debug
     * lines.
     */
    public static Boolean debug;
    /**
     * Keys are the number N from a "[time:N]" prefix and values are the command with that prefix
     * removed; a repeated N keeps the last entry in list order.
     */
    public static HashMap<Integer, String> timedCommands;
    /**
     * Same layout as timedCommands, but for entries prefixed "[bungee:N]".
     */
    public static HashMap<Integer, String> timedBungeeCommands;
    
    /* ====================== REBOOT INFORMATION ============================ */
    
    public Boolean running;
    public BukkitTask rebootTask;
    /**
     * Seconds until the next restart, set by checkRestarts just before the counter starts.
     */
    public int interval;
    
    /* ====================== RUNNABLES ============================ */
    
    public UARCountdown countdownUtils = new UARCountdown(this);
    
    /* ====================== UTILITY VARIABLES ============================ */

    private int elapsedMillis;
    /**
     * Scratch value shared by the three register methods: it first holds a start reading, then the
     * elapsed nanoseconds.
     */
    private long nanoTime;

    /* ====================== UPDATE CHECKER ============================ */

    public static Boolean update;
    /**
     * Filled only when an update is found, so it stays null otherwise.
     */
    public static String latestUpdate;
    public static int resourceID = 64414;
    public static String downloadLink = "https://www.spigotmc.org/resources/" + resourceID + "/";

    /* ====================== PLUGIN STARTUP & SHUTDOWN ============================ */

    public void cache() {
    	// Bukkit's getBoolean yields false for a missing key, so an absent option turns that
    	// channel off.
    	useChat = this.configHandler.getConfigC().getBoolean("messages.interval.chat");
    	useTitle = this.configHandler.getConfigC().getBoolean("messages.interval.title");
    	useActionbar = this.configHandler.getConfigC().getBoolean("messages.interval.actionbar");
    	useChatR = this.configHandler.getConfigC().getBoolean("messages.requestedInterval.chat");
    	useTitleR = this.configHandler.getConfigC().getBoolean("messages.requestedInterval.title");
    	useActionbarR = this.configHandler.getConfigC().getBoolean("messages.requestedInterval.actionbar");
    	includeConsole = this.configHandler.getConfigC().getBoolean("messages.interval.console");
    	
    	// getString yields null for a missing key, so these labels may be null.
    	hours = this.configHandler.getConfigC().getString("format.hours");
    	hour = this.configHandler.getConfigC().getString("format.hour");
    	minutes = this.configHandler.getConfigC().getString("format.minutes");
    	minute = this.configHandler.getConfigC().getString("format.minute");
    	seconds = this.configHandler.getConfigC().getString("format.seconds");
    	second = this.configHandler.getConfigC().getString("format.second");
    	splitter = this.configHandler.getConfigC().getString("format.splitter");
    	
    	// Both helpers clear their map before refilling it, so calling cache again rebuilds the
    	// maps instead of adding to them; the maps must already exist from registerMaps.
    	checkTimedCommands();
    	checkTimedBungeeCommands();
    };
    
    /**
     * Scans settings.restartCommands for "[time:N] command" entries; for example "[time:30] say
     * bye" stores 30 -> "say bye". Entries without that prefix are ignored.
     */
    private void checkTimedCommands() {
    	timedCommands.clear();
    	for (String command : this.configHandler.getConfigC().getStringList("settings.restartCommands")){
    		if (command.startsWith("[time:")) {
    			String[] splitCommand = command.split("\\s+");
    			
    			// Strips every non-digit from the first whitespace-separated token, so "[time:30]"
    			// becomes 30; a token with no digits makes parseInt throw out of cache.
    			int number = Integer.parseInt(splitCommand[0].replaceAll("\\D+", ""));
    			// Removes the rebuilt tag together with the single space after it, leaving only
    			// the command text.
    			String extractedCommand = command.replace("[time:" + Integer.toString(number) + "] ", "");
    			
    			timedCommands.put(number, extractedCommand);
    		}
    	}
    }
    
    /**
     * Same scan as checkTimedCommands for "[bungee:N] command" entries; for example "[bungee:10]
     * alert hi" stores 10 -> "alert hi".
     */
    private void checkTimedBungeeCommands() {
    	timedBungeeCommands.clear();
    	for (String command : this.configHandler.getConfigC().getStringList("settings.restartCommands")){
    		if (command.startsWith("[bungee:")) {
    			String[] splitCommand = command.split("\\s+");
    			
    			int number = Integer.parseInt(splitCommand[0].replaceAll("\\D+", ""));
    			String extractedCommand = command.replace("[bungee:" + Integer.toString(number) + "] ", "");
    			
    			timedBungeeCommands.put(number, extractedCommand);
    		}
    	}
    }

    /**
     * Registers the placeholder expansion only when PlaceholderAPI is both installed and enabled;
     * when it is installed but disabled, nothing beyond the first line is printed.
     */
    private void checkPAPIHook() {
        Bukkit.getConsoleSender().sendMessage("§7[§e+§7] Checking for PlaceholderAPI...");
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                new UARPlaceholderAPI(this).register();
                Bukkit.getConsoleSender().sendMessage("§7[§e+§7] §aSuccess! §7Hooked into PlaceholderAPI!");
            }
        } else {
            Bukkit.getConsoleSender().sendMessage("§7[§e+§7] §cFailure! §7Could not detect PlaceholderAPI!");
            Bukkit.getConsoleSender().sendMessage("§7[§e+§7] §7You will not be able to use placeholders!");
        }
    }

    /**
     * The file reference, the creation of files and the load happen in that order, so
     * configHandler holds loaded values before anything reads them.
     */
    public void generateFiles() {
        /* CREATE THE CONFIG */
        this.config = new File(this.getDataFolder(), "config.yml");

        /* CREATE ALL YAML FILES */
        this.configHandler.createConfigurations();

        /* LOAD DEFAULT YAML FILES */
        this.configHandler.loadYAML();
        
        /* CACHE */
        debug = this.configHandler.getConfigC().getBoolean("other.debug");
    }

    /**
     * Cancels every task scheduled under this plugin, so no pending countdown or delayed message
     * outlives it.
     */
    public void onDisable() {
        Bukkit.getServer().getScheduler().cancelTasks(this);
    }

    public void onUnload() {
        Bukkit.getServer().getScheduler().cancelTasks(this);
    }

    /**
     * The order matters: files load before anything reads the config, the maps exist before cache
     * clears them, and cache and debug are set before checkRestarts starts the countdown.
     */
    public void onEnable() {
    	this.running = false;
        Bukkit.getConsoleSender().sendMessage(" ");
        Bukkit.getConsoleSender().sendMessage("§eUltimateAutoRestart §7" + this.version + "§7, a free resource by §fKestrel §e- §eExecuting startup sequence...");
        generateFiles();
        checkPAPIHook();
        startMetrics();
        registerMaps();
        registerCommands();
        registerEvents();
        cache();
        checkRestarts();
        // Bukkit accepts plugin messages only on registered outgoing channels, so this
        // registration has to come before any send on "bukkit:uar".
        Bukkit.getMessenger().registerOutgoingPluginChannel(this, "bukkit:uar");
        Bukkit.getConsoleSender().sendMessage(" ");
        Bukkit.getConsoleSender().sendMessage("§7[§e+§7] §7Completed startup. Enjoy the plugin!");
        Bukkit.getConsoleSender().sendMessage(" ");
        checkForUpdates();
    }

    /* ====================== OTHER ============================ */

    private void checkForUpdates() {
        // Checks against the fixed resource ID held in resourceID.
        UARUpdateChecker updater = new UARUpdateChecker(this, resourceID);
        try {
            if (updater.checkForUpdates()) {
                // Runs 100 ticks later, about five seconds at 20 ticks per second. latestUpdate is
                // assigned right after scheduling, so the message sees it, and the notifications
                // setting is read when the task runs.
                new BukkitRunnable() {
                    public void run() {
                        if (configHandler.getConfigC().getBoolean("updates.notifications")) {
                            Bukkit.getConsoleSender().sendMessage("");
                            Bukkit.getConsoleSender().sendMessage(" §8(§e§lUltimateAutoRestart§8) §7§oA new update is available!");
                            Bukkit.getConsoleSender().sendMessage(" §7Running on §c" + version + " §7while latest is §a" + latestUpdate + "§7!");
                            Bukkit.getConsoleSender().sendMessage(" §e" + downloadLink);
                            Bukkit.getConsoleSender().sendMessage("");
                        }
                    }
                }.runTaskLater(this, 100L);
                update = true;
                latestUpdate = updater.getLatestVersion();
            } else {
                update = false;
            }
        } catch (Exception e) {
            // Any failure during the check is treated as no update being available.
            update = false;
        }
    }
    
    /**
     * Reads entries shaped DAY;HOUR;MINUTE from settings.restarts, turns each valid one into the
     * seconds until its next occurrence, keeps the smallest, and starts the countdown with it.
     * Nothing starts when the list is empty.
     */
    private void checkRestarts() {
        /*  ========================================= [SPECIFIC TIME REBOOT CHECKING] ======================================== */
        int specificRebootTime = Integer.MAX_VALUE; // Starts at the maximum so that any valid upcoming entry replaces it.

        if (!this.configHandler.getConfigC().getStringList("settings.restarts").isEmpty()) {
                for (String restartEntry : this.configHandler.getConfigC().getStringList("settings.restarts")) {
                		// Parts beyond the third are ignored.
                		String[] fullFormatSplit = restartEntry.split(";");
                		if (fullFormatSplit.length < 3 || !fullFormatSplit[1].matches("\\d+") || !fullFormatSplit[2].matches("\\d+")) {
                			Bukkit.getConsoleSender().sendMessage("§7[§eUltimateAutoRestart§7] An invalid restart entry has been found. Please check your configuration.");
                			continue;
                		}
                		
                		String day = fullFormatSplit[0];
                		// Entries have the form DAY;HOUR;MINUTE, for example "MONDAY;04;30". One with
                		// fewer than three parts, or a non-numeric hour or minute, is reported and
                		// skipped above, as an invalid day name is.
                		Integer entryHour = Integer.parseInt(fullFormatSplit[1]);
                		Integer entryMinutes = Integer.parseInt(fullFormatSplit[2]);
                		
                		int additionalDays;
                		
                		// Count the days until the configured weekday; more than 7 means the day name is invalid
                		for (additionalDays = 0; !LocalDateTime.now().getDayOfWeek().plus(additionalDays).toString().equalsIgnoreCase(day);
                                additionalDays ++) {
                            // A valid weekday matches within 0 to 6 steps; for example, on a
                            // Wednesday "FRIDAY" gives 2. An unknown name keeps stepping until
                            // additionalDays reaches 8.
                            if (additionalDays > 7)
                                break;                            
                        }
                		
                		if(additionalDays > 7) {
                        	Bukkit.getConsoleSender().sendMessage("§7[§eUltimateAutoRestart§7] An invalid restart entry has been found. Please check your configuration.");
                        	continue;
                        }
                		
                		if(UltimateAutoRestart.debug) Bukkit.getConsoleSender().sendMessage("Calculated that the next " + day + " is in " + additionalDays + " days!");
                		
                		// The hour and minute are replaced and the seconds zeroed. For example,
                		// at Monday 03:00 an entry "MONDAY;04;30" gives 0 extra
                		// days and a gap of 5400 seconds. An hour outside 0-23 or a minute outside
                		// 0-59 throws here.
                		LocalDateTime restart = LocalDateTime.now().plusDays(additionalDays).withHour(entryHour).withMinute(entryMinutes).withSecond(0);
                		
                		if(UltimateAutoRestart.debug) Bukkit.getConsoleSender().sendMessage("RESTART TIME " + restart.getDayOfMonth() + " " + restart.getHour() + " " + restart.getMinute());
                		
                		LocalDateTime now = LocalDateTime.now();
                		
                		if(UltimateAutoRestart.debug) Bukkit.getConsoleSender().sendMessage("CURRENT TIME " + now.getDayOfMonth() + " " + now.getHour() + " " + now.getMinute());
                		
                		// The gap is at most about seven days, well inside the int range.
                		int secondsBetween = (int) ChronoUnit.SECONDS.between(now, restart);
                		// An entry for today whose time has already passed moves a week ahead.
                		if (secondsBetween <= 0) secondsBetween += 7 * 86400;
                		
                        if(UltimateAutoRestart.debug) Bukkit.getConsoleSender().sendMessage("§dEntry: " + restartEntry);
                        if(UltimateAutoRestart.debug) Bukkit.getConsoleSender().sendMessage("§fCurrent specificRebootTime: " + specificRebootTime);
                        if(UltimateAutoRestart.debug) Bukkit.getConsoleSender().sendMessage("§fMath Calculation : " + secondsBetween);
                        // Among the entries the smallest positive gap wins.
                        if ((secondsBetween < specificRebootTime && secondsBetween > 0)) {
                            specificRebootTime = secondsBetween;
                        }
                        if(UltimateAutoRestart.debug) Bukkit.getConsoleSender().sendMessage("§fNew specificRebootTime: " + specificRebootTime);
                    }
                // End For Loop
                this.interval = specificRebootTime;
                // Started only after interval holds its final value.
                this.countdownUtils.startCounter();
            }  else Bukkit.getConsoleSender().sendMessage("§7[§eUltimateAutoRestart§7] There are no set restarts, the plugin will do nothing.");
    };
    
    private void startMetrics() {
        new Metrics(this);
    }

    private void registerCommands() {
        // Times one step; the result is truncated to whole milliseconds, so fast steps report 0ms.
        this.nanoTime = System.nanoTime();
        this.getCommand("autorestart").setExecutor(new UARCommands(this));
        this.nanoTime = System.nanoTime() - this.nanoTime;
        this.elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(nanoTime);
        Bukkit.getConsoleSender().sendMessage("§7[§e+§7] Registered commands §7(took " + elapsedMillis + "§7ms)");
    }

    private void registerMaps() {
        this.nanoTime = System.nanoTime();
        // These maps must exist before cache runs, since the timed-command helpers clear and fill
        // them.
        timedCommands = new HashMap<Integer, String>();
        timedBungeeCommands = new HashMap<Integer, String>();
        this.nanoTime = System.nanoTime() - this.nanoTime;
        this.elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(nanoTime);
        Bukkit.getConsoleSender().sendMessage("§7[§e+§7] Registered hashmaps §7(took " + elapsedMillis + "§7ms)");
    }

    private void registerEvents() {
        this.nanoTime = System.nanoTime();
        // The join listener gets this plugin instance, so it can reach the shared state.
        Bukkit.getPluginManager().registerEvents(new UARJoinNotifier(this), this);
        this.nanoTime = System.nanoTime() - this.nanoTime;
        this.elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(nanoTime);
        Bukkit.getConsoleSender().sendMessage("§7[§e+§7] Registered listeners §7(took " + elapsedMillis + "§7ms)");
    }

}
