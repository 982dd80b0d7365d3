package dev.eldetro.uar;

import dev.eldetro.uar.commands.UARCommands;
import dev.eldetro.uar.commands.UARTabComplete;
import dev.eldetro.uar.folia.universalScheduler.UniversalScheduler;
import dev.eldetro.uar.folia.universalScheduler.scheduling.schedulers.TaskScheduler;
import dev.eldetro.uar.listeners.JoinUpdateNotifier;
import dev.eldetro.uar.ndev.EldetroHandler;
import dev.eldetro.uar.ndev.EldetroUtils;
import dev.eldetro.uar.perms.UARPermHandler;
import dev.eldetro.uar.tasks.UARAfterRestart;
import dev.eldetro.uar.tasks.UARCountdown;
import dev.eldetro.uar.tasks.UARRestartCommands;
import dev.eldetro.uar.utils.WebhookSender;
import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import lombok.SneakyThrows;
import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class UltimateAutoRestart extends JavaPlugin {

	private static UltimateAutoRestart instance;
	/**
	 * Bukkit constructs the plugin before onEnable, so getInstance works from construction
	 * onwards.
	 */
	public UltimateAutoRestart() {
		instance = this;
	}

	public static UltimateAutoRestart getInstance() {return instance;}

	/**
	 * Selects the premium or free startup prefix and console message in onEnable.
	 */
	public static boolean catGoesMeow = false;

	private static TaskScheduler scheduler;

	private final EldetroHandler nHandler = new EldetroHandler();
	private final EldetroUtils nUtils = new EldetroUtils();
	private final UARRestartCommands restartUtils = new UARRestartCommands(this);
	private final UARCountdown countdown = new UARCountdown(this);
	private final UARAfterRestart afterRestartTask = new UARAfterRestart(this);
	private final UARPermHandler permHandler = new UARPermHandler();

	/**
	 * Must match the outgoing channel registered in onEnable for proxy messages to be sent.
	 */
	private final String proxyMessageChannel = "bukkit:uar";

	private int restartInSeconds;
	public String prefix;
	public Boolean usingFolia;

	@Override
	public void onEnable() {
		// Checks if the serverType is running Folia or another fork that uses region threading.
		usingFolia = isFolia();

		// Setup Task Scheduler
		scheduler = UniversalScheduler.getScheduler(this);

		// Checks for Plugin Updates.
        this.checkUpdates();

		// Registers a OutgoingPluginChannel to allow the usage of BungeeCord.
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, getProxyMessageChannel());

		// Generates the configuration files.
		this.generateFiles();

		// Post-Load config related objects.
		this.cache();

		// Initialize Console Messages
		getNHandler().getMessageFeedbackHandler().loadConsoleMessages();

		// Generates startup message prefix.
		if (catGoesMeow) {
			// The gradient prefix is used only when isAbove1_16 is true; older versions get plain
			// colour codes.
			prefix = getNUtils().isAbove1_16() ? IridiumColorAPI.process("&8[<GRADIENT:9483FF>UltimateAutoRestart+</GRADIENT:FB9AF2>&8]") : IridiumColorAPI.process("&8[&dUltimateAutoRestart+&8]");
			getNHandler().getMessageFeedbackHandler().sendConsoleMessage("STARTUP_PREMIUM", prefix, this.getDescription().getVersion());
		} else {
			prefix = getNUtils().isAbove1_16() ? IridiumColorAPI.process("&8[<GRADIENT:9483FF>UltimateAutoRestart</GRADIENT:FB9AF2>&8]") : IridiumColorAPI.process("&8[&dUltimateAutoRestart&8]");
			getNHandler().getMessageFeedbackHandler().sendConsoleMessage("STARTUP_FREE", prefix, this.getDescription().getVersion());
		}

		// Fetches the aliases from the plugin.yml for each command.
		this.fetchAliases();

		// Check for plugin hooks
		this.checkForHooks();

		// Registers all command related listeners + executors.
		this.registerCommands();

		// Registers all event listeners.
		this.registerEvents();

		// Checks for scheduled restarts.
		this.checkRestarts();

		// Initialize the Metrics Service.
		this.startMetricsService();

		// Start counter starter.
		afterRestartTask.startCounter();

		// Setup TextComponents
		getNHandler().getMessageFeedbackHandler().loadTextComponents(this);

		// Setup Permissions
		getPermHandler().loadPerms();

		// Check for Webhook
		if(getNHandler().getCacheHandler().getWebhookEnabled() && getNHandler().getCacheHandler().getWebhook_SERVER_BACK_UP_enabled()) WebhookSender.sendWebhook(instance, "SERVER_BACK_UP");

		// Runs after prefix is set, since the console message uses it.
		if(usingFolia) {
			getNHandler().getMessageFeedbackHandler().sendConsoleMessage("FOLIA", prefix);
		}
	}

	// Generates the configuration files.
	public void generateFiles() {
		getNHandler().getConfigurationHandler().generateFiles(instance);
	}

	// Checks for updates using the ndev method.
	@SneakyThrows
	private void checkUpdates() {
        getNHandler().getUpdateHandler().fetchVersionFromServer(instance);
        getNHandler().getUpdateHandler().checkForUpdates(instance);
    }

	// Checks if the server hooks into any third party plugins.
	private void checkForHooks() {
		getNHandler().getHooksHandler().checkForHooks(instance);
	}

	// Fetches the aliases for each new command from the plugin.yml.
	private void fetchAliases() {
		getNUtils().fetchAliases(instance);
	}

	public void cache() {getNHandler().getCacheHandler().cache(instance);}

	@Override
	public void onDisable() {
		getScheduler().cancelTasks(this);
	}

	public void onUnload() {
		Bukkit.getServer().getScheduler().cancelTasks(this);
	}

	// Checks if any restarts are scheduled and calculates the interval.
	public void checkRestarts() {
		// This value is scheduled unchanged if every entry is skipped or yields no positive delay.
		int specificRebootTime = Integer.MAX_VALUE;
		// An empty restart list stops any running countdown and schedules nothing.
		if(getNHandler().getConfigurationHandler().getConfigFile().getStringList("settings.restarts").isEmpty()) {
			if(countdown.isRunning()) countdown.stopRestart();
			return;
		}

		for(String restartEntry : getNHandler().getConfigurationHandler().getConfigFile().getStringList("settings.restarts")) {
			// Entries are "day;hour;minute", for example "daily;6;30" or "friday;24;0". An entry
			// without a numeric hour and minute is skipped, as an unknown day is.
			String[] fullFormatSplit = restartEntry.split(";");
			if(fullFormatSplit.length < 3 || !fullFormatSplit[1].matches("\\d+") || !fullFormatSplit[2].matches("\\d+")) {
				getNHandler().getMessageFeedbackHandler().sendConsoleMessage("ERROR_RESTART_ENTRY", prefix, restartEntry);
				continue;
			}
			String day = fullFormatSplit[0];
			Boolean restartTimeLessThanCurrentTime = true;
			if(day.equalsIgnoreCase("daily")) {
				int entryHour = Integer.parseInt(fullFormatSplit[1]);
				// Hour 24 is treated as midnight, hour 0.
				if(entryHour == 24) entryHour = 0;
				int entryMinutes = Integer.parseInt(fullFormatSplit[2]);
				LocalDateTime restart = LocalDateTime.now().withHour(entryHour).withMinute(entryMinutes).withSecond(0);
				LocalDateTime now = LocalDateTime.now();
				int secondsBetween = (int) ChronoUnit.SECONDS.between(now, restart);
				// A time already reached today moves to tomorrow. At 22:00, "daily;6;0" gives
				// -57600 + 86400 = 28800 seconds.
				if(secondsBetween <= 0) secondsBetween = secondsBetween + 86400;
				// Keeps the nearest positive delay across all entries.
				if(secondsBetween < specificRebootTime && secondsBetween > 0) specificRebootTime = secondsBetween;
			} else {
				int entryHour = Integer.parseInt(fullFormatSplit[1]);
				if(entryHour == 24) entryHour = 0;
				int entryMinutes = Integer.parseInt(fullFormatSplit[2]);
				int countDays = 0;
				// Matches the day case-insensitively against DayOfWeek names, counting days ahead
				// from today (0 to 6). With no match the loop stops at 8.
				while(!LocalDateTime.now().getDayOfWeek().plus(countDays).toString().equalsIgnoreCase(day) && countDays <= 7) {
					countDays++;
				}
				// No weekday matched the entry, so it is skipped.
				if(countDays > 7) {
					getNHandler().getMessageFeedbackHandler().sendConsoleMessage("ERROR_RESTART_ENTRY", prefix, restartEntry);
					continue;
				}
				LocalDateTime restart = LocalDateTime.now().plusDays(countDays).withHour(entryHour).withMinute(entryMinutes).withSecond(0);
				LocalDateTime now = LocalDateTime.now();
				int secondsBetween = (int) ChronoUnit.SECONDS.between(now, restart);
				// Only a same-day entry whose time has passed is negative, so it moves a week
				// ahead. On Monday at 10:00, "monday;9;0" gives 7*86400 - 3600 = 601200 seconds.
				if(secondsBetween < 0) {
					if(countDays == 0) countDays = 7;
					secondsBetween = (countDays*86400)-(secondsBetween*-1);
				}
				if(secondsBetween < specificRebootTime && secondsBetween > 0) specificRebootTime = secondsBetween;
			}
		}
		// The interval is stored before scheduleRestart is called.
		setRestartInSeconds(specificRebootTime);
		countdown.scheduleRestart();
	}

	// Initializes the Metrics Service (bStats).
	private void startMetricsService() {
		new Metrics(this, 4993);
	}

	private void registerCommands() {
		// getCommand returns null when the command is not declared in plugin.yml, so enabling
		// fails here with a NullPointerException.
		Objects.requireNonNull(getCommand("ultimateautorestart")).setExecutor(new UARCommands(this));
		Objects.requireNonNull(getCommand("ultimateautorestart")).setTabCompleter(new UARTabComplete(this));
	}

	private void registerEvents() {
		Bukkit.getPluginManager().registerEvents(new JoinUpdateNotifier(this), this);
	}

	// Checks if Folia is running.
	private boolean isFolia() {
		try{
			Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
			return true;
		} catch(final ClassNotFoundException e) {
			return false;
		}
	}

	// ======== Getters and Setters =======

	public EldetroHandler getNHandler() {
		return nHandler;
	}

	public EldetroUtils getNUtils() { return nUtils; }

	public UARRestartCommands getRestartUtils() {
		return restartUtils;
	}

	public UARCountdown getCountdown() {
		return countdown;
	}

	public UARAfterRestart getAfterRestartTask() {
		return afterRestartTask;
	}

	public UARPermHandler getPermHandler() {
		return permHandler;
	}

	public String getProxyMessageChannel() {
		return proxyMessageChannel;
	}

	public int getRestartInSeconds() {
		return restartInSeconds;
	}

	public void setRestartInSeconds(int restartInSeconds) {
		this.restartInSeconds = restartInSeconds;
	}

	public static TaskScheduler getScheduler() {
		return scheduler;
	}
}
