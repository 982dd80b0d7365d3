/*
 * Main plugin class. When the plugin is enabled, it loads the config, copies its settings into
 * static fields, and parses the tagged restart and after-reboot commands into maps keyed by their
 * tag number. It then hooks PlaceholderAPI when present, registers the command executor and join
 * listener, and starts a countdown to the nearest configured weekly restart. onEnable fixes the
 * call order, because later steps read fields that earlier steps fill. Update checking runs last
 * and only sets static flags and schedules a delayed console notice.
 */
package dev.eldetro.uar;

import dev.eldetro.uar.commands.UARCommands;
import dev.eldetro.uar.config.UARConfig;
import dev.eldetro.uar.metrics.Metrics;
import dev.eldetro.uar.placeholders.UARPlaceholderAPI;
import dev.eldetro.uar.tasks.UARAfterRestart;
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

	/**
	 * Display words for time units and a separator, read from the format section in cache; they
	 * are static so other classes can reach them without the plugin instance.
	 */
	public static String hours, hour, minutes, minute, seconds, second, splitter;
	/**
	 * Helpers built with this plugin when the instance is constructed, before onEnable runs.
	 * configHandler supplies the parsed YAML that every other step reads through getConfigC.
	 */
	public UARConfig configHandler = new UARConfig(this);
	public UARRestartCommands restartUtils = new UARRestartCommands(this);
	public UARCountdown countdownUtils = new UARCountdown(this);
	public UARAfterRestart afterRestartTask = new UARAfterRestart(this);
	public File config = null;
	public YamlConfiguration configC = new YamlConfiguration();
	/**
	 * Scratch values shared by the three register methods. timer first holds a nanoTime start,
	 * then the elapsed nanoseconds, which elapsedMillis truncates to whole milliseconds.
	 */
	private int elapsedMillis;
	private long timer;

	// config mirror objects that are used all around the plugin
	public static Boolean debug;
	/**
	 * Keyed by the number inside a command's [time:N] or [bungee:N] tag, so a repeated number
	 * keeps only the last command in list order. The maps are created in registerMaps and refilled
	 * on each cache call.
	 */
	public static HashMap<Integer, String> timedCommands;
	public static HashMap<Integer, String> timedBungeeCommands;
	public static HashMap<Integer, String> afterRebootTimedCommands;
	public static HashMap<Integer, String> afterRebootTimedBungeeCommands;
	public static Boolean useChat, useTitle, useActionbar, useChatR, useTitleR, useActionbarR, includeConsole;
	/**
	 * Starts false, so console lines printed before cache reads the config are shown.
	 */
	public static Boolean hiddenStartup = false;

	// Miscellaneous objects
	public Boolean running;
	public BukkitTask rebootTask, afterRebootTask;
	/**
	 * interval holds the seconds until the nearest configured restart, as computed by
	 * checkRestarts; it stays 0 when no restarts are listed.
	 */
	public int interval, afterRebootCounter;
	public static Boolean update;
	public static Boolean checkUpdate = false;
	public static String latestUpdate;
	/**
	 * Passed to the update checker and built into downloadLink.
	 */
	public static int resourceID = 64414;
	public static String downloadLink = "https://www.spigotmc.org/resources/" + resourceID + "/";
	public static String downloadLink2 = "https://www.mc-market.org/resources/9606/";
	public String version = getDescription().getVersion();


	/**
	 * Copies the message flags, the hidden-startup flag and the format words from the loaded
	 * config into statics. It then rebuilds the four command maps and starts the after-restart
	 * counter. registerMaps must have run first, since each parser clears its map before refilling
	 * it.
	 */
	public void cache() {
		useChat = configHandler.getConfigC().getBoolean("messages.interval.chat");
		useTitle = configHandler.getConfigC().getBoolean("messages.interval.title");
		useActionbar = configHandler.getConfigC().getBoolean("messages.interval.actionbar");
		useChatR = configHandler.getConfigC().getBoolean("messages.requestedInterval.chat");
		useTitleR = configHandler.getConfigC().getBoolean("messages.requestedInterval.title");
		useActionbarR = configHandler.getConfigC().getBoolean("messages.requestedInterval.actionbar");
		includeConsole = configHandler.getConfigC().getBoolean("messages.interval.console");
		
		hiddenStartup = configHandler.getConfigC().getBoolean("hiddenstartup");

		hours = configHandler.getConfigC().getString("format.hours");
		hour = configHandler.getConfigC().getString("format.hour");
		minutes = configHandler.getConfigC().getString("format.minutes");
		minute = configHandler.getConfigC().getString("format.minute");
		seconds = configHandler.getConfigC().getString("format.seconds");
		second = configHandler.getConfigC().getString("format.second");
		splitter = configHandler.getConfigC().getString("format.splitter");
		
		checkTimedCommands();
		checkTimedBungeeCommands();
		checkAfterRebootTimedCommands();
		checkAfterRebootTimedBungeeCommands();
		afterRestartTask.startCounter();
	}

	private void checkTimedCommands() {
		// Only entries starting with [time: are kept. For "[time:30] say hi", the first whitespace
		// token "[time:30]" loses every non-digit to give 30, and removing "[time:30] " leaves
		// "say hi". A tag with no digits makes parseInt throw.
		timedCommands.clear();
		for (String command : configHandler.getConfigC().getStringList("settings.restartCommands")) {
			if (command.startsWith("[time:")) {
				final String[] spaceSplit = command.split("\\s+");
				final int number = Integer.parseInt(spaceSplit[0].replaceAll("\\D+",""));
				final String extractedCommand = command.replace("[time:" + Integer.toString(number) + "] ", "");
				timedCommands.put(number, extractedCommand);
			}
		}
	}

	/**
	 * Same parsing as checkTimedCommands, applied to the settings.commandsAfterReboot list.
	 */
	private void checkAfterRebootTimedCommands() {
		afterRebootTimedCommands.clear();
		for (String command : configHandler.getConfigC().getStringList("settings.commandsAfterReboot")) {
			if (command.startsWith("[time:")) {
				final String[] spaceSplit = command.split("\\s+");
				final int number = Integer.parseInt(spaceSplit[0].replaceAll("\\D+", ""));
				final String extractedCommand = command.replace("[time:" + Integer.toString(number) + "] ", "");
				afterRebootTimedCommands.put(number, extractedCommand);
			}
		}
	}

	/**
	 * Reads the same restartCommands list as checkTimedCommands but keeps only [bungee:N] entries,
	 * so one list can feed both maps.
	 */
	private void checkTimedBungeeCommands() {
		timedBungeeCommands.clear();
		for (String command : configHandler.getConfigC().getStringList("settings.restartCommands")) {
			if (command.startsWith("[bungee:")) {
				final String[] spaceSplit = command.split("\\s+");
				final int number = Integer.parseInt(spaceSplit[0].replaceAll("\\D+", ""));
				final String extractedCommand = command.replace("[bungee:" + Integer.toString(number) + "] ", "");
				timedBungeeCommands.put(number, extractedCommand);
			}
		}
	}

	private void checkAfterRebootTimedBungeeCommands() {
		// Mirrors checkTimedBungeeCommands for the after-reboot list; the number after "bungee:"
		// becomes the key.
		afterRebootTimedBungeeCommands.clear();
		for (String command : configHandler.getConfigC().getStringList("settings.commandsAfterReboot")) {
			if (command.startsWith("[bungee:")) {
				final String[] spaceSplit = command.split("\\s+");
				final int number = Integer.parseInt(spaceSplit[0].replaceAll("\\D+", ""));
				final String extractedCommand = command.replace("[bungee:" + Integer.toString(number) + "] ", "");
				afterRebootTimedBungeeCommands.put(number, extractedCommand);
			}
		}
	}

	private void checkPAPIHook() {

		if (!hiddenStartup) {
			Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7e+\u00a77] Checking for PlaceholderAPI...");
		}

		// The expansion is registered only when PlaceholderAPI is both installed and enabled. If
		// it is installed but disabled, nothing is printed.
		if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
			if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
				new UARPlaceholderAPI(this).register();
				if (!hiddenStartup) {
					Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7e+\u00a77] \u00a7aSuccess! \u00a77Hooked into PlaceholderAPI!");
				}
			}
		} else {
			if (!hiddenStartup) {
				Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7e+\u00a77] \u00a7cFailure! \u00a77Could not detect PlaceholderAPI!");
			}
			if (!hiddenStartup) {
				Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7e+\u00a77] \u00a77You will not be able to use placeholders!");
			}
		}
	}

	public void generateFiles() {
		// Only records the config path. configHandler creates the file and loads the YAML, and
		// only after that can debug be read.
		config = new File(getDataFolder(), "config.yml");
		configHandler.createConfigurations();
		configHandler.loadYAML();

		// config mirror objects
		debug = configHandler.getConfigC().getBoolean("other.debug");
	}

	@Override
	public void onDisable() {

		// Cancels every task this plugin has scheduled, including the delayed update notice if it
		// has not run yet.
		Bukkit.getServer().getScheduler().cancelTasks(this);

	}

	public void onUnload() {

		Bukkit.getServer().getScheduler().cancelTasks(this);

	}

	@Override
	public void onEnable() {

		running = false;

		// The banner prints before cache runs, so hiddenStartup cannot hide it.
		Bukkit.getConsoleSender().sendMessage(" ");
		Bukkit.getConsoleSender().sendMessage("\u00a7eUltimateAutoRestart \u00a77" + version
				+ "\u00a77, a free resource by \u00a7fWrenfield \u00a7e- \u00a7eExecuting startup sequence...");

		// Order matters here. debug is set in generateFiles and read in checkRestarts.
		// registerMaps must come before cache, whose parsers call clear on the maps. cache sets
		// hiddenStartup, which the following steps check. registerMaps reports using the flag's
		// value from before cache.
		generateFiles();
		registerMaps();
		cache();
		checkPAPIHook();
		startMetrics();
		registerCommands();
		registerEvents();
		checkRestarts();

		// Declares an outgoing plugin message channel named bukkit:uar on the server messenger.
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, "bukkit:uar");

		if (!hiddenStartup) {
			Bukkit.getConsoleSender().sendMessage(" ");
		}
		if (!hiddenStartup) {
			Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7e+\u00a77] \u00a77Completed startup. Enjoy the plugin!");
		}
		if (!hiddenStartup) {
			Bukkit.getConsoleSender().sendMessage(" ");
		}

		checkForUpdates();
		// Reset at the very end of enabling, after cache has already started the after-restart
		// counter.
		afterRebootCounter = 0;

	}

	private void checkForUpdates() {
		// Any exception from the check leaves update false and skips the notice.
		UARUpdateChecker updater = new UARUpdateChecker(this, resourceID);
		try {
			if (updater.checkForUpdates()) {
				// The notice runs 60 ticks later on the scheduler, and a missing
				// updates.notifications key counts as true. latestUpdate is assigned just after
				// scheduling, so it is set before the task can run.
				new BukkitRunnable() {
					public void run() {
						if (configHandler.getConfigC().contains("updates.notifications")) {
							checkUpdate = configHandler.getConfigC().getBoolean("updates.notifications");
						} else {
							checkUpdate = true;
						}
						
						if (checkUpdate) {
							Bukkit.getConsoleSender().sendMessage("");
							Bukkit.getConsoleSender().sendMessage(" \u00a78(\u00a7e\u00a7lUltimateAutoRestart\u00a78) \u00a77\u00a7oA new update is available!");
							Bukkit.getConsoleSender().sendMessage(" \u00a77Running on \u00a7c" + version + " \u00a77while latest is \u00a7a" + latestUpdate + "\u00a77!");
							Bukkit.getConsoleSender().sendMessage(" \u00a7e" + downloadLink);
							Bukkit.getConsoleSender().sendMessage(" \u00a7b" + downloadLink2);
							Bukkit.getConsoleSender().sendMessage("");
						}
					}
				}.runTaskLater(this, 60);

				UltimateAutoRestart.update = true;
				UltimateAutoRestart.latestUpdate = updater.getLatestVersion();
			} else {
				UltimateAutoRestart.update = false;
			}
		} catch (Exception exception) {
			UltimateAutoRestart.update = false;
		}
	}

	private void checkRestarts() {
		// Starts at Integer.MAX_VALUE so that the first entry with a positive gap replaces it.
		int specificRebootTime = Integer.MAX_VALUE;

		if (!configHandler.getConfigC().getStringList("settings.restarts").isEmpty()) {
			int entryHour;

			for (String restartEntry : configHandler.getConfigC().getStringList("settings.restarts")) {
				// Entries have the form day;hour;minute. One without a numeric hour and minute is
				// skipped; a minute outside 0 to 59 or an hour outside 0 to 24 throws out of onEnable.
				String[] fullFormatSplit = restartEntry.split(";");
				if (fullFormatSplit.length < 3 || !fullFormatSplit[1].matches("\\d+") || !fullFormatSplit[2].matches("\\d+")) {
					Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7eUltimateAutoRestart\u00a77] An invalid restart entry has been found. Please check your configuration.");
					continue;
				}
				String day = fullFormatSplit[0];

				entryHour = Integer.parseInt(fullFormatSplit[1]);
				// Hour 24 becomes hour 0 of the same day, not the next, so "MONDAY;24;0" means the
				// start of that Monday.
				if (entryHour == 24) {
					entryHour = 0;
				}

				Integer entryMinutes = Integer.parseInt(fullFormatSplit[2]);
				int additionalDays = 0;

				// find how many days ahead the configured weekday is
				while (!LocalDateTime.now().getDayOfWeek().plus(additionalDays).toString().equalsIgnoreCase(day) && additionalDays <= 7) {
					additionalDays++;
				}
				
				if (additionalDays > 7) {
					Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7eUltimateAutoRestart\u00a77] An invalid restart entry has been found. Please check your configuration.");
					continue;
				}
				
				if (debug) {
					Bukkit.getConsoleSender().sendMessage("Calculated that the next " + day + " is in " + additionalDays + " days!");
				}

				// The restart is at second zero. For example, at Monday 10:00, "MONDAY;12;30"
				// gives 0 days and 9000 seconds.
				LocalDateTime restart = LocalDateTime.now().plusDays(additionalDays).withHour(entryHour).withMinute(entryMinutes).withSecond(0);

				if (debug) {
					Bukkit.getConsoleSender().sendMessage("RESTART TIME " + restart.getDayOfMonth() + " " + restart.getHour() + " " + restart.getMinute());
				}

				LocalDateTime now = LocalDateTime.now();

				if (debug) {
					Bukkit.getConsoleSender().sendMessage("CURRENT TIME " + now.getDayOfMonth() + " " + now.getHour() + " " + now.getMinute());
				}

				// The gap is cast to int seconds. For example, at Monday 12:40:00, "MONDAY;12;30"
				// gives -600, which becomes 604200 below.
				int secondsBetween = (int) ChronoUnit.SECONDS.between(now, restart);
				// A same-weekday entry whose time has already passed moves a week ahead.
				if (secondsBetween <= 0) {
					secondsBetween += 7 * 86400;
				}

				if (debug) {
					Bukkit.getConsoleSender().sendMessage("\u00a7dEntry: " + restartEntry);
				}

				if (debug) {
					Bukkit.getConsoleSender().sendMessage("\u00a7fCurrent specificRebootTime: " + specificRebootTime);
				}
				
				if (debug) {
					Bukkit.getConsoleSender().sendMessage("\u00a7fMath Calculation : " + secondsBetween);
				}

				// The smallest positive gap wins. If no entry gives one, interval stays
				// Integer.MAX_VALUE.
				if (secondsBetween < specificRebootTime && secondsBetween > 0) {
					specificRebootTime = secondsBetween;
				}

				if (debug) {
					Bukkit.getConsoleSender().sendMessage("\u00a7fNew specificRebootTime: " + specificRebootTime);
				}

			}

			// This is set even if every entry was skipped, and it is set before the countdown is
			// started.
			interval = specificRebootTime;
			countdownUtils.startCounter();
		} else {

			// With an empty list, interval keeps its earlier value and no countdown is started.
			Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7eUltimateAutoRestart\u00a77] There are no set restarts, the plugin will do nothing.");

		}
	}

	// metrics initializer
	private void startMetrics() {
		new Metrics(this);
	}

	private void registerCommands() {
		// The timing covers only setting the executor, and the result is printed in whole
		// milliseconds.
		timer = System.nanoTime();
		this.getCommand("autorestart").setExecutor(new UARCommands(this));
		timer = System.nanoTime() - timer;
		elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(timer);
		if (!hiddenStartup) {
			Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7e+\u00a77] Registered commands \u00a77(took " + elapsedMillis + "\u00a77ms)");
		}
	}

	private void registerMaps() {
		timer = System.nanoTime();
		// Fresh maps are created on each enable. cache must follow before any map is read or
		// cleared.
		timedCommands = new HashMap<>();
		timedBungeeCommands = new HashMap<>();
		afterRebootTimedCommands = new HashMap<>();
		afterRebootTimedBungeeCommands = new HashMap<>();
		timer = System.nanoTime() - timer;
		elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(timer);
		if (!hiddenStartup) {
			Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7e+\u00a77] Registered hashmaps \u00a77(took " + elapsedMillis + "\u00a77ms)");
		}
	}

	private void registerEvents() {
		timer = System.nanoTime();
		// The join listener is registered after cache, so the static flags it may read are already
		// filled.
		Bukkit.getPluginManager().registerEvents(new UARJoinNotifier(this), this);
		timer = System.nanoTime() - timer;
		elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(timer);
		if (!hiddenStartup) {
			Bukkit.getConsoleSender().sendMessage("\u00a77[\u00a7e+\u00a77] Registered listeners \u00a77(took " + elapsedMillis + "\u00a77ms)");
		}
	}
}
