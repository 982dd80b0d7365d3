/*
 * Runs a Bukkit plugin that schedules weekly server restarts from config entries and sets up its
 * supporting services when enabled. A static initializer first fills an integer table and a string
 * table, and every config key and console message here is read from them by index. onEnable loads
 * the config, creates the four timed-command maps, fills the display options and maps from config,
 * hooks placeholders, starts metrics, and registers a command and a join listener. It then works
 * out the seconds until the nearest restart and hands that to the countdown helper. The helper
 * objects get this plugin in their constructors and share its public fields, so the call order in
 * onEnable matters.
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * The plugin's main class: it holds the cached settings, the command maps and the helper objects
 * that the other classes reach through the plugin reference.
 */
public class UltimateAutoRestart extends JavaPlugin {
    /**
     * Filled once by initStringPool in the static block and always indexed through intPool
     * entries, so the two tables must stay in step when either changes.
     */
    private static String[] stringPool;

    /**
     * Built by initIntPool before stringPool, because initStringPool takes both its array size and
     * its slot numbers from this table.
     */
    private static int[] intPool;


    /**
     * Hashes the key with MessageDigest, uses the digest bytes as the key spec, starts the Cipher
     * in mode intPool[3], Base64-decodes the input and returns the decrypted bytes as UTF-8. Any
     * exception is printed and turned into null, so a string slot filled this way can hold null.
     */
    private static String decryptCipherString(String input, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intPool[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    // Base64-decodes the input and XORs each char with the repeating key
    private static String decryptBase64XorString(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex and i start from the same value and go up together, so key chars are used in
        // turn: with a two-char key, the output alternates between XOR with its first char and XOR
        // with its second.
        int keyIndex = intPool[0];
        char[] chars = input.toCharArray();
        int length = chars.length;
        int i = intPool[0];
        while (isLessThan(i, length)) {
            char c = chars[i];
            // The modulo wraps the key index, so a key shorter than the text repeats instead of
            // running off the end of keyChars.
            stringBuilder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(stringBuilder);
    }


    /**
     * Same flow as decryptCipherString, but Arrays.copyOf cuts or zero-pads the digest to
     * intPool[9] bytes before it is used as a DES key. A failure prints the stack trace and
     * returns null.
     */
    private static String decryptDesString(String input, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intPool[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intPool[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The time-unit labels read by cache() from config strings are public and static, so code can
     * read them without a plugin instance.
     */
    public static String hours;


    public static String hour;


    public static String minutes;


    public static String minute;


    public static String seconds;


    public static String second;


    /**
     * Read from config by cache() along with the unit labels.
     */
    public static String splitter;


    /**
     * The boolean display options are read by cache() with getBoolean. Each one has its own config
     * key, including the paired fields ending in R.
     */
    public static Boolean includeConsole;


    public static Boolean useTitle;


    public static Boolean useTitleR;


    public static Boolean useChat;


    public static Boolean useChatR;


    public static Boolean useActionbar;


    public static Boolean useActionbarR;


    /**
     * Set first in the static block and then overwritten from config in cache(). Messages checked
     * before cache runs, such as the one in registerMaps, still see the static-block value. The
     * static assignment also means the Boolean is never null when it is unboxed.
     */
    public static Boolean hiddenStartup;


    /**
     * Set by checkRestarts to the chosen delay in seconds just before
     * countdownUtils.startCounter() is called.
     */
    public int interval;


    /**
     * Reset at the very end of onEnable, after cache() has already called
     * afterRestartTask.startCounter().
     */
    public int afterRebootCounter;


    /**
     * Each map goes from a parsed timer number to a command string. The maps are created by
     * registerMaps and then cleared and refilled by the check methods that cache() calls.
     */
    public static HashMap<Integer, String> timedCommands;


    public static HashMap<Integer, String> timedBungeeCommands;


    public static HashMap<Integer, String> afterRebootTimedCommands;


    public static HashMap<Integer, String> afterRebootTimedBungeeCommands;


    /**
     * The helper objects are built in the constructor with a reference to this plugin and live as
     * long as it does.
     */
    public UARRestartCommands restartUtils;


    public UARCountdown countdownUtils;


    public UARAfterRestart afterRestartTask;


    public BukkitTask rebootTask;


    public BukkitTask afterRebootTask;


    /**
     * Given the value of intPool[0] at the start of onEnable.
     */
    public Boolean running;


    /**
     * Null until generateFiles points it at a file inside the plugin data folder.
     */
    public File config;


    /**
     * Starts as an empty YamlConfiguration. The settings read in this class come from
     * configHandler.getConfigC() instead.
     */
    public YamlConfiguration configC;


    /**
     * Loaded in generateFiles before checkRestarts runs, and it gates all of that method's
     * diagnostic console output.
     */
    public static Boolean debug;


    /**
     * Taken from the plugin description in the constructor and shown in the startup and update
     * messages.
     */
    public String version;

    /**
     * Scratch timing fields shared by registerMaps, registerCommands and registerEvents. Each
     * method overwrites them, so they only hold the latest measurement.
     */
    private long elapsedNanos;

    private int elapsedMillis;

    /**
     * Given a static default here, then replaced in the delayed update task by the config value or
     * by that task's fallback.
     */
    public static Boolean checkUpdate;

    /**
     * Set by checkForUpdates. The branch where the checker reports an update stores a different
     * pool entry from the other paths.
     */
    public static Boolean update;

    /**
     * Filled from the update checker's latest version only when an update is reported, before the
     * delayed console task reads it.
     */
    public static String latestUpdate;

    /**
     * Built in the static block from a pool string, resourceID and a second pool string, so
     * resourceID must be set first.
     */
    public static String downloadLink;

    /**
     * Taken from intPool[1] and also passed to UARUpdateChecker.
     */
    public static int resourceID;

    public static String downloadLink2;

    public UARConfig configHandler;

    static {
        initIntPool();
        initStringPool();
        hiddenStartup = (intPool[0] != 0);
        checkUpdate = (intPool[0] != 0);
        resourceID = intPool[1];
        downloadLink = String.valueOf(new StringBuilder(stringPool[intPool[0]]).append(resourceID).append(stringPool[intPool[2]]));
        downloadLink2 = stringPool[intPool[3]];
    }

    /**
     * Only builds objects and reads the description here. Config loading and registration wait for
     * onEnable.
     */
    public UltimateAutoRestart() {
        this.configHandler = new UARConfig(this);
        this.restartUtils = new UARRestartCommands(this);
        this.countdownUtils = new UARCountdown(this);
        this.afterRestartTask = new UARAfterRestart(this);
        this.config = null;
        this.configC = new YamlConfiguration();
        this.version = this.getDescription().getVersion();
    }

    /**
     * generateFiles comes first because every later step reads configHandler.getConfigC().
     * registerMaps must come before cache, whose check methods call clear() on the maps and would
     * throw on null ones.
     */
    public void onEnable() {
        this.running = (intPool[0] != 0);
        // These two lines are printed without the hiddenStartup check, so they always show.
        Bukkit.getConsoleSender().sendMessage(stringPool[intPool[59]]);
        Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[60]]).append(this.version).append(stringPool[intPool[61]])));
        this.generateFiles();
        this.registerMaps();
        this.cache();
        this.checkPAPIHook();
        this.startMetrics();
        this.registerCommands();
        this.registerEvents();
        // Runs after cache so that debug and the restart entries are loaded, and it starts the
        // countdown once interval is set.
        this.checkRestarts();
        // Registers an outgoing plugin channel whose name comes from the string pool.
        Bukkit.getMessenger().registerOutgoingPluginChannel(this, stringPool[intPool[62]]);
        // By this point hiddenStartup holds the config value loaded in cache().
        if (isZero(hiddenStartup ? 1 : 0)) {
            Bukkit.getConsoleSender().sendMessage(stringPool[intPool[63]]);
        }
        if (isZero(hiddenStartup ? 1 : 0)) {
            Bukkit.getConsoleSender().sendMessage(stringPool[intPool[64]]);
        }
        if (isZero(hiddenStartup ? 1 : 0)) {
            Bukkit.getConsoleSender().sendMessage(stringPool[intPool[65]]);
        }
        // Runs last among the startup steps. Any console output it starts is scheduled 60 ticks
        // later.
        this.checkForUpdates();
        this.afterRebootCounter = intPool[0];
    }

    /**
     * Cancels every scheduler task owned by this plugin, including the delayed update message if
     * it has not run yet.
     */
    public void onDisable() {
        Bukkit.getServer().getScheduler().cancelTasks(this);
    }

    /**
     * Does the same cancellation as onDisable.
     */
    public void onUnload() {
        Bukkit.getServer().getScheduler().cancelTasks(this);
    }

    private void startMetrics() {
        // The Metrics object is created and not stored; no reference to it is kept here.
        new Metrics(this);
    }

    /**
     * Times the listener registration with nanoTime and converts it to whole milliseconds. For
     * example, 1,500,000 ns truncates to 1 ms.
     */
    private void registerEvents() {
        this.elapsedNanos = System.nanoTime();
        Bukkit.getPluginManager().registerEvents(new UARJoinNotifier(this), this);
        this.elapsedNanos = System.nanoTime() - this.elapsedNanos;
        this.elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(this.elapsedNanos);
        if (isZero(hiddenStartup ? 1 : 0)) {
            Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[90]]).append(this.elapsedMillis).append(stringPool[intPool[91]])));
        }
    }


    /**
     * If the checker reports an update, schedules a console notice and records the latest version.
     * The other branch and any exception store the same pool value in update. The exception case
     * covers failures in the checker itself and in scheduling.
     */
    private void checkForUpdates() {
        final UARUpdateChecker updateChecker = new UARUpdateChecker(this, UltimateAutoRestart.resourceID);
        try {
            if (isNonZero(updateChecker.checkForUpdates() ? 1 : 0)) {
                // The anonymous runnable carries its own integer and string tables, built once
                // when the class is first used, and only uses them inside run and its helpers.
                new BukkitRunnable() {
                    private static String[] encodedStrings;

                    private static int[] intConstants;

                    static {
                        initIntConstants();
                        initStringConstants();
                    }

                    // Runs 60 ticks after scheduling. It reloads checkUpdate from config if the
                    // key exists, otherwise it uses intConstants[1]. It prints the update notice
                    // only when checkUpdate ends up true.
                    public void run() {
                        if (isNonZero(UltimateAutoRestart.this.configHandler.getConfigC().contains(encodedStrings[intConstants[0]]) ? 1 : 0)) {
                            UltimateAutoRestart.checkUpdate = UltimateAutoRestart.this.configHandler.getConfigC().getBoolean(encodedStrings[intConstants[1]]);
                        } else {
                            UltimateAutoRestart.checkUpdate = (intConstants[1] != 0);
                        }
                        if (isNonZero(UltimateAutoRestart.checkUpdate ? 1 : 0)) {
                            Bukkit.getConsoleSender().sendMessage(encodedStrings[intConstants[2]]);
                            Bukkit.getConsoleSender().sendMessage(encodedStrings[intConstants[3]]);
                            // Reads latestUpdate, which the outer method has already assigned
                            // because that assignment happens right after scheduling and before
                            // the delayed run.
                            Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(encodedStrings[intConstants[4]]).append(UltimateAutoRestart.this.version).append(encodedStrings[intConstants[5]]).append(UltimateAutoRestart.latestUpdate).append(encodedStrings[intConstants[6]])));
                            Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(encodedStrings[intConstants[7]]).append(UltimateAutoRestart.downloadLink)));
                            Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(encodedStrings[intConstants[8]]).append(UltimateAutoRestart.downloadLink2)));
                            Bukkit.getConsoleSender().sendMessage(encodedStrings[intConstants[9]]);
                        }
                    }

                    // Same flow as the outer decryptDesString, with the key length taken from
                    // intConstants[8] and the cipher mode from intConstants[2]. It returns null on
                    // any exception.
                    private static String decryptDesBase64String(final String input, final String key) {
                        try {
                            final SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
                            final Cipher c = Cipher.getInstance("DES");
                            c.init(intConstants[2], secret);
                            return new String(c.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // Same flow as the outer decryptCipherString, using intConstants[2] as the
                    // cipher mode. It returns null on failure.
                    private static String decryptCipherBase64String(final String input, final String key) {
                        try {
                            final SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                            final Cipher c = Cipher.getInstance("");
                            c.init(intConstants[2], secret);
                            return new String(c.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }


                    private static boolean isLessThan(final int n, final int n2) {
                        return n < n2;
                    }


                    // Must run before initStringConstants, which takes its array length from
                    // intConstants[10] and its slot numbers from the other entries.
                    private static void initIntConstants() {
                        intConstants = new int[11];
                        intConstants[0] = (46 + 106 - 91 + 97 ^ 62 + 86 - 75 + 60) & (0x32 ^ 0x7c ^ (0x67 ^ 0x32) ^ -" ".length());
                        intConstants[1] = " ".length();
                        intConstants[2] = "  ".length();
                        intConstants[3] = "   ".length();
                        intConstants[4] = 0xac ^ 0xa7 ^ (0x9d ^ 0x92);
                        intConstants[5] = 0xac ^ 0xa9;
                        intConstants[6] = 0x38 ^ 8 ^ (0xf1 ^ 0xc7);
                        intConstants[7] = 0x53 ^ 0x6f ^ (0x32 ^ 9);
                        intConstants[8] = 0x38 ^ 0x12 ^ (0x22 ^ 0);
                        intConstants[9] = 0x92 ^ 0x9b;
                        intConstants[10] = 0x81 ^ 0x8b;
                    }


                    // Same repeating-key XOR as the outer method. keyIndex and i advance together
                    // from intConstants[0].
                    private static String decryptBase64XorString(String input, final String key) {
                        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                        final StringBuilder sb = new StringBuilder();
                        final char[] keyChars = key.toCharArray();
                        int keyIndex = intConstants[0];
                        final char[] chars = input.toCharArray();
                        final int length = chars.length;
                        int i = intConstants[0];
                        while (isLessThan(i, length)) {
                            final char data = chars[i];
                            sb.append((char) (data ^ keyChars[keyIndex % keyChars.length]));
                            ++keyIndex;
                            ++i;
                        }
                        return String.valueOf(sb);
                    }


                    private static boolean isNonZero(final int n) {
                        return n != 0;
                    }


                    // Fills the runnable's string table. Each entry comes from one of the three
                    // decoders, and any decoder failure leaves a null in that slot.
                    private static void initStringConstants() {
                        encodedStrings = new String[intConstants[10]];
                        encodedStrings[intConstants[0]] = decryptBase64XorString("", "");
                        encodedStrings[intConstants[1]] = decryptBase64XorString("", "");
                        encodedStrings[intConstants[2]] = decryptDesBase64String("", "");
                        encodedStrings[intConstants[3]] = decryptBase64XorString("", "");
                        encodedStrings[intConstants[4]] = decryptDesBase64String("", "");
                        encodedStrings[intConstants[5]] = decryptBase64XorString("", "");
                        encodedStrings[intConstants[6]] = decryptCipherBase64String("", "");
                        encodedStrings[intConstants[7]] = decryptBase64XorString("", "");
                        encodedStrings[intConstants[8]] = decryptDesBase64String("", "");
                        encodedStrings[intConstants[9]] = decryptDesBase64String("", "");
                    }
                }.runTaskLater(this, 60L);
                UltimateAutoRestart.update = (intPool[2] != 0);
                // Stored after scheduling but well before the delayed run, so the notice always
                // sees a value.
                UltimateAutoRestart.latestUpdate = updateChecker.getLatestVersion();
            } else {
                UltimateAutoRestart.update = (intPool[0] != 0);
            }
        } catch (Exception e) {
            UltimateAutoRestart.update = (intPool[0] != 0);
        }
    }

    /**
     * Caches the display options and labels, then rebuilds all four command maps. Each check
     * method clears its map before refilling it, so calling this again replaces entries instead of
     * adding to them. It ends by starting the after-restart counter.
     */
    public void cache() {
        useChat = this.configHandler.getConfigC().getBoolean(stringPool[intPool[4]]);
        useTitle = this.configHandler.getConfigC().getBoolean(stringPool[intPool[5]]);
        useActionbar = this.configHandler.getConfigC().getBoolean(stringPool[intPool[6]]);
        useChatR = this.configHandler.getConfigC().getBoolean(stringPool[intPool[7]]);
        useTitleR = this.configHandler.getConfigC().getBoolean(stringPool[intPool[8]]);
        useActionbarR = this.configHandler.getConfigC().getBoolean(stringPool[intPool[9]]);
        includeConsole = this.configHandler.getConfigC().getBoolean(stringPool[intPool[10]]);
        // From here on, startup messages follow the config value instead of the static default.
        hiddenStartup = this.configHandler.getConfigC().getBoolean(stringPool[intPool[11]]);
        hours = this.configHandler.getConfigC().getString(stringPool[intPool[12]]);
        hour = this.configHandler.getConfigC().getString(stringPool[intPool[13]]);
        minutes = this.configHandler.getConfigC().getString(stringPool[intPool[14]]);
        minute = this.configHandler.getConfigC().getString(stringPool[intPool[15]]);
        seconds = this.configHandler.getConfigC().getString(stringPool[intPool[16]]);
        second = this.configHandler.getConfigC().getString(stringPool[intPool[17]]);
        splitter = this.configHandler.getConfigC().getString(stringPool[intPool[18]]);
        // Needs registerMaps to have run, since each of these calls starts by clearing its map.
        this.checkTimedCommands();
        this.checkTimedBungeeCommands();
        this.checkAfterRebootTimedCommands();
        this.checkAfterRebootTimedBungeeCommands();
        this.afterRestartTask.startCounter();
    }


    /**
     * Registers the placeholder expansion only when the plugin is both installed and enabled. An
     * installed but disabled plugin registers nothing and prints no message. A missing plugin
     * prints two notices unless hiddenStartup is set.
     */
    private void checkPAPIHook() {
        if (isZero(hiddenStartup ? 1 : 0)) {
            Bukkit.getConsoleSender().sendMessage(stringPool[intPool[51]]);
        }
        if (isNotNull(Bukkit.getPluginManager().getPlugin(stringPool[intPool[52]]))) {
            if (isNonZero((Bukkit.getPluginManager().isPluginEnabled(stringPool[intPool[53]])) ? 1 : 0)) {
                new UARPlaceholderAPI(this).register();
                if (isZero(hiddenStartup ? 1 : 0)) {
                    Bukkit.getConsoleSender().sendMessage(stringPool[intPool[54]]);
                }
            }
        } else {
            if (isZero(hiddenStartup ? 1 : 0)) {
                Bukkit.getConsoleSender().sendMessage(stringPool[intPool[55]]);
            }
            if (isZero(hiddenStartup ? 1 : 0)) {
                Bukkit.getConsoleSender().sendMessage(stringPool[intPool[56]]);
            }
        }
    }


    private static boolean isNotNull(final Object value) {
        return value != null;
    }


    /**
     * Builds the config file path, then asks configHandler to create and load the YAML in that
     * order before reading debug from it.
     */
    public void generateFiles() {
        this.config = new File(this.getDataFolder(), stringPool[intPool[57]]);
        this.configHandler.createConfigurations();
        this.configHandler.loadYAML();
        debug = this.configHandler.getConfigC().getBoolean(stringPool[intPool[58]]);
    }


    /**
     * Combined with the ternary, isZero(flag ? 1 : 0) is true exactly when the flag is false.
     */
    private static boolean isZero(final int value) {
        return value == 0;
    }

    /**
     * The command name must be declared in the plugin description, because getCommand returns null
     * otherwise and setExecutor would throw.
     */
    private void registerCommands() {
        this.elapsedNanos = System.nanoTime();
        this.getCommand(stringPool[intPool[85]]).setExecutor(new UARCommands(this));
        this.elapsedNanos = System.nanoTime() - this.elapsedNanos;
        this.elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(this.elapsedNanos);
        if (isZero(hiddenStartup ? 1 : 0)) {
            Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[86]]).append(this.elapsedMillis).append(stringPool[intPool[87]])));
        }
    }

    // Finds the smallest positive delay in seconds among the configured restart times and starts the countdown
    private void checkRestarts() {
        // minimumDelay only drops to smaller positive differences. If no entry passes, interval
        // receives this starting pool value unchanged.
        int minimumDelay = intPool[66];
        // An empty restart list prints a single message and never starts the countdown, so
        // interval keeps its earlier value.
        if (isZero(this.configHandler.getConfigC().getStringList(stringPool[intPool[67]]).isEmpty() ? 1 : 0)) {
            for (final String restart : this.configHandler.getConfigC().getStringList(stringPool[intPool[68]])) {
                // Each entry is split on a pool separator. The day comes from args[intPool[0]],
                // the hour from args[intPool[2]] and the minute from args[intPool[3]].
                final String[] args = restart.split(stringPool[intPool[69]]);
                // An entry without a numeric hour and minute is reported and skipped, as an unknown day is.
                if (isLessThan(args.length, intPool[4]) || !args[intPool[2]].matches("\\d+") || !args[intPool[3]].matches("\\d+")) {
                    Bukkit.getConsoleSender().sendMessage(stringPool[intPool[70]]);
                    continue;
                }
                final String day = args[intPool[0]];
                final Integer hour = Integer.parseInt(args[intPool[2]]);
                final Integer minute = Integer.parseInt(args[intPool[3]]);
                int daysUntil = intPool[0];
                // Each step moves one weekday forward, and DayOfWeek.plus wraps after Sunday. From
                // a Wednesday, an entry naming friday passes Thursday and stops two steps later.
                // The match ignores case against names such as FRIDAY.
                while (isZero(LocalDateTime.now().getDayOfWeek().plus(daysUntil).toString().equalsIgnoreCase(day) ? 1 : 0) && !isGreater(daysUntil, intPool[8])) {
                    ++daysUntil;
                }
                // A day name that never matches runs the counter past intPool[8], and the entry is
                // reported with the same message as a malformed one.
                if (isGreater(daysUntil, intPool[8])) {
                    Bukkit.getConsoleSender().sendMessage(stringPool[intPool[70]]);
                } else {
                    if (isNonZero(debug ? 1 : 0)) {
                        Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[71]]).append(day).append(stringPool[intPool[72]]).append(daysUntil).append(stringPool[intPool[73]])));
                    }
                    // Starts from the current date moved forward daysUntil days, then sets the
                    // configured hour and minute and sets the seconds to a pool value. An hour or
                    // minute out of range makes LocalDateTime throw.
                    final LocalDateTime restartTime = LocalDateTime.now().plusDays(daysUntil).withHour(hour).withMinute(minute).withSecond(intPool[0]);
                    if (isNonZero(debug ? 1 : 0)) {
                        Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[74]]).append(restartTime.getDayOfMonth()).append(stringPool[intPool[75]]).append(restartTime.getHour()).append(stringPool[intPool[76]]).append(restartTime.getMinute())));
                    }
                    // This is read after restartTime was built, so the two now() calls can differ
                    // slightly.
                    final LocalDateTime currentTime = LocalDateTime.now();
                    currentTime.withHour(currentTime.getHour());
                    currentTime.withMinute(currentTime.getMinute());
                    if (isNonZero(debug ? 1 : 0)) {
                        Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[77]]).append(currentTime.getDayOfMonth()).append(stringPool[intPool[78]]).append(currentTime.getHour()).append(stringPool[intPool[79]]).append(currentTime.getMinute())));
                    }
                    // A time already passed today counts from the same weekday next week.
                    final int difference = (int) ChronoUnit.SECONDS.between(currentTime, restartTime.isAfter(currentTime) ? restartTime : restartTime.plusWeeks(1));
                    if (isNonZero(debug ? 1 : 0)) {
                        Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[80]]).append(restart)));
                    }
                    if (isNonZero(debug ? 1 : 0)) {
                        Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[81]]).append(minimumDelay)));
                    }
                    if (isNonZero(debug ? 1 : 0)) {
                        Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[82]]).append(difference)));
                    }
                    // The less-than test is strict, so a tie keeps the earlier entry, and a
                    // difference of zero or below is never chosen.
                    if (isLessThan(difference, minimumDelay) && isPositive(difference)) {
                        minimumDelay = difference;
                    }
                    if (isNonZero(debug ? 1 : 0)) {
                        Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[83]]).append(minimumDelay)));
                    }
                }
            }
            // Assigned even when every entry was skipped, and it must be set before startCounter
            // runs.
            this.interval = minimumDelay;
            this.countdownUtils.startCounter();
        } else {
            Bukkit.getConsoleSender().sendMessage(stringPool[intPool[84]]);
        }
    }


    private static boolean isGreater(final int value, final int maxValue) {
        return value > maxValue;
    }


    private static boolean isPositive(final int value) {
        return value > 0;
    }

    /**
     * Creates the four maps fresh and times the work. It must run before cache, whose check
     * methods clear these maps.
     */
    private void registerMaps() {
        this.elapsedNanos = System.nanoTime();
        UltimateAutoRestart.timedCommands = new HashMap<Integer, String>();
        UltimateAutoRestart.timedBungeeCommands = new HashMap<Integer, String>();
        UltimateAutoRestart.afterRebootTimedCommands = new HashMap<Integer, String>();
        UltimateAutoRestart.afterRebootTimedBungeeCommands = new HashMap<Integer, String>();
        this.elapsedNanos = System.nanoTime() - this.elapsedNanos;
        this.elapsedMillis = (int) TimeUnit.NANOSECONDS.toMillis(this.elapsedNanos);
        if (isZero(hiddenStartup ? 1 : 0)) {
            Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(stringPool[intPool[88]]).append(this.elapsedMillis).append(stringPool[intPool[89]])));
        }
    }

    /**
     * For each config line starting with the pool prefix, the text before the first separator is
     * cleaned with replaceAll and parsed as the timer. The prefix, number and suffix are then cut
     * out of the line to leave the command. A first part that does not parse throws
     * NumberFormatException, which is not caught here and stops cache and the rest of onEnable.
     */
    private void checkTimedBungeeCommands() {
        UltimateAutoRestart.timedBungeeCommands.clear();
        for (final String str : this.configHandler.getConfigC().getStringList(stringPool[intPool[35]])) {
            if (isNonZero(str.startsWith(stringPool[intPool[36]]) ? 1 : 0)) {
                final String[] parser = str.split(stringPool[intPool[37]]);
                final int timer = Integer.parseInt(parser[intPool[0]].replaceAll(stringPool[intPool[38]], stringPool[intPool[39]]));
                // String.replace removes every occurrence of the built marker, not just the first
                // one.
                final String command = str.replace(String.valueOf(new StringBuilder(stringPool[intPool[40]]).append(Integer.toString(timer)).append(stringPool[intPool[41]])), stringPool[intPool[42]]);
                // A second line with the same timer replaces the earlier command, because
                // HashMap.put overwrites.
                UltimateAutoRestart.timedBungeeCommands.put(timer, command);
            }
        }
    }

    /**
     * Same parsing and overwrite rules as checkTimedBungeeCommands, using its own config list and
     * pool slots for the marker parts.
     */
    private void checkTimedCommands() {
        UltimateAutoRestart.timedCommands.clear();
        for (final String str : this.configHandler.getConfigC().getStringList(stringPool[intPool[19]])) {
            if (isNonZero(str.startsWith(stringPool[intPool[20]]) ? 1 : 0)) {
                final String[] parser = str.split(stringPool[intPool[21]]);
                final int timer = Integer.parseInt(parser[intPool[0]].replaceAll(stringPool[intPool[22]], stringPool[intPool[23]]));
                final String command = str.replace(String.valueOf(new StringBuilder(stringPool[intPool[24]]).append(Integer.toString(timer)).append(stringPool[intPool[25]])), stringPool[intPool[26]]);
                UltimateAutoRestart.timedCommands.put(timer, command);
            }
        }
    }

    /**
     * Same parsing as checkTimedBungeeCommands, reading the after-reboot bungee list and its own
     * pool slots.
     */
    private void checkAfterRebootTimedBungeeCommands() {
        UltimateAutoRestart.afterRebootTimedBungeeCommands.clear();
        for (final String str : this.configHandler.getConfigC().getStringList(stringPool[intPool[43]])) {
            if (isNonZero(str.startsWith(stringPool[intPool[44]]) ? 1 : 0)) {
                final String[] parser = str.split(stringPool[intPool[45]]);
                final int timer = Integer.parseInt(parser[intPool[0]].replaceAll(stringPool[intPool[46]], stringPool[intPool[47]]));
                final String command = str.replace(String.valueOf(new StringBuilder(stringPool[intPool[48]]).append(Integer.toString(timer)).append(stringPool[intPool[49]])), stringPool[intPool[50]]);
                UltimateAutoRestart.afterRebootTimedBungeeCommands.put(timer, command);
            }
        }
    }

    /**
     * Same parsing as checkTimedBungeeCommands, reading the after-reboot list and its own pool
     * slots.
     */
    private void checkAfterRebootTimedCommands() {
        UltimateAutoRestart.afterRebootTimedCommands.clear();
        for (final String str : this.configHandler.getConfigC().getStringList(stringPool[intPool[27]])) {
            if (isNonZero(str.startsWith(stringPool[intPool[28]]) ? 1 : 0)) {
                final String[] parser = str.split(stringPool[intPool[29]]);
                final int timer = Integer.parseInt(parser[intPool[0]].replaceAll(stringPool[intPool[30]], stringPool[intPool[31]]));
                final String command = str.replace(String.valueOf(new StringBuilder(stringPool[intPool[32]]).append(Integer.toString(timer)).append(stringPool[intPool[33]])), stringPool[intPool[34]]);
                UltimateAutoRestart.afterRebootTimedCommands.put(timer, command);
            }
        }
    }


    /**
     * Holds 93 constant entries. Most are string-slot indexes. Entries 1 and 66 are read directly
     * as values, for resourceID and the starting restart delay.
     */
    private static void initIntPool() {
        intPool = new int[93];
        intPool[0] = (0x40 ^ 0x17) & ~(0x29 ^ 0x7e);
        intPool[1] = ~0x61 & 0xfbff;
        intPool[2] = " ".length();
        intPool[3] = "  ".length();
        intPool[4] = "   ".length();
        intPool[5] = 59 + 99 - 119 + 97 ^ 52 + 23 - 48 + 113;
        intPool[6] = 37 + 131 - 101 + 76 ^ 82 + 100 - 166 + 122;
        intPool[7] = 157 + 50 - 84 + 47 ^ 166 + 11 - 91 + 86;
        intPool[8] = 130 + 178 - 221 + 95 ^ 10 + 143 - 128 + 152;
        intPool[9] = 0x33 ^ 0x22 ^ (0x78 ^ 0x61);
        intPool[10] = 0xb ^ 2;
        intPool[11] = 0x9c ^ 0x96;
        intPool[12] = 0x2f ^ 0x1a ^ (0x7a ^ 0x44);
        intPool[13] = 0x93 ^ 0x9f;
        intPool[14] = 0x14 ^ 0x19;
        intPool[15] = 0x4c ^ 0x42;
        intPool[16] = "   ".length() ^ (0x17 ^ 0x1b);
        intPool[17] = 0x9c ^ 0xc5 ^ (0x1d ^ 0x54);
        intPool[18] = 28 + 156 - 16 + 19 ^ 94 + 24 - 80 + 132;
        intPool[19] = 17 + 6 - -111 + 36 ^ 25 + 57 - 10 + 112;
        intPool[20] = 0xd1 ^ 0x97 ^ (0xf9 ^ 0xac);
        intPool[21] = 0x7f ^ 0x6b;
        intPool[22] = 0x7d ^ 0x4b ^ (0xa2 ^ 0x81);
        intPool[23] = 0x14 ^ 0x63 ^ (0xf5 ^ 0x94);
        intPool[24] = 0x41 ^ 0x56;
        intPool[25] = 0xe1 ^ 0x89 ^ (0x54 ^ 0x24);
        intPool[26] = 0x2a ^ 0x2f ^ (0x46 ^ 0x5a);
        intPool[27] = 114 + 181 - 233 + 126 ^ 109 + 90 - 93 + 60;
        intPool[28] = 84 + 38 - 60 + 83 ^ 92 + 44 - 79 + 81;
        intPool[29] = 0x71 ^ 0x6d;
        intPool[30] = 28 + 146 - 165 + 149 ^ 67 + 41 - -22 + 1;
        intPool[31] = 0x9d ^ 0x83;
        intPool[32] = 0x31 ^ 0x2e;
        intPool[33] = 0x64 ^ 0x44;
        intPool[34] = 2 ^ 0x36 ^ (0x99 ^ 0x8c);
        intPool[35] = 205 + 129 - 322 + 214 ^ 86 + 102 - 60 + 64;
        intPool[36] = 0x31 ^ 0x12;
        intPool[37] = 0x10 ^ 0x34;
        intPool[38] = 0x98 ^ 0xbd;
        intPool[39] = 0xaa ^ 0x8c;
        intPool[40] = 0xbd ^ 0xa1 ^ (0xbf ^ 0x84);
        intPool[41] = 15 + 111 - 111 + 118 ^ 149 + 21 - 25 + 28;
        intPool[42] = 0x43 ^ 0x6a;
        intPool[43] = 48 + 23 - -54 + 10 ^ 130 + 117 - 169 + 95;
        intPool[44] = 0x45 ^ 0x6e;
        intPool[45] = 0xba ^ 0x82 ^ (0x62 ^ 0x76);
        intPool[46] = 0xb9 ^ 0x94;
        intPool[47] = 0x1d ^ 0x2a ^ (0x71 ^ 0x68);
        intPool[48] = 0x3f ^ 0x10;
        intPool[49] = 0x74 ^ 0x44;
        intPool[50] = 0x94 ^ 0xa5;
        intPool[51] = 0x74 ^ 0x46;
        intPool[52] = 159 + 11 - 20 + 16 ^ 33 + 7 - -44 + 65;
        intPool[53] = 0x46 ^ 0x79 ^ (0x39 ^ 0x32);
        intPool[54] = 0x35 ^ 0;
        intPool[55] = 0xb9 ^ 0x8f;
        intPool[56] = 0xb5 ^ 0x82;
        intPool[57] = 0x70 ^ 0x37 ^ 9 + 69 - -12 + 37;
        intPool[58] = 0xaa ^ 0x93;
        intPool[59] = 0x96 ^ 0xac;
        intPool[60] = 0x4d ^ 6 ^ (0x5d ^ 0x2d);
        intPool[61] = 0x29 ^ 0x15;
        intPool[62] = 87 + 68 - -33 + 60 ^ 25 + 83 - 76 + 165;
        intPool[63] = 1 ^ 0x7d ^ (0x32 ^ 0x70);
        intPool[64] = 0x48 ^ 0x77;
        intPool[65] = 0x33 ^ 0x78 ^ (0x39 ^ 0x32);
        intPool[66] = ~0 & 0x7fffffff;
        intPool[67] = (0x30 ^ 0x71) & ~(0xd2 ^ 0x93) ^ (0x28 ^ 0x69);
        intPool[68] = 166 + 132 - 132 + 67 ^ 73 + 116 - 148 + 130;
        intPool[69] = 0x68 ^ 0x2b;
        intPool[70] = 0x2b ^ 0x6f;
        intPool[71] = 161 + 230 - 247 + 102 ^ 151 + 105 - 83 + 6;
        intPool[72] = 0x3e ^ 0x55 ^ (0x1d ^ 0x30);
        intPool[73] = 0x66 ^ 0x21;
        intPool[74] = 0x34 ^ 0x7c;
        intPool[75] = 0xcc ^ 0x85;
        intPool[76] = 0xc ^ 0x46;
        intPool[77] = (4 ^ 0x1c) & ~(0x53 ^ 0x4b) ^ (0x34 ^ 0x7f);
        intPool[78] = 0x61 ^ 0x12 ^ (0x5c ^ 0x63);
        intPool[79] = 0x3a ^ 0x3e ^ (0x30 ^ 0x79);
        intPool[80] = 0xd4 ^ 0x9a;
        intPool[81] = 67 + 166 - 217 + 178 ^ 86 + 38 - 11 + 28;
        intPool[82] = 0x1d ^ 0x4d;
        intPool[83] = 0x5b ^ 0xa;
        intPool[84] = 0x91 ^ 0xc3;
        intPool[85] = "   ".length() ^ (0x6f ^ 0x3f);
        intPool[86] = 0x3d ^ 0x69;
        intPool[87] = 137 + 9 - 119 + 117 ^ 30 + 170 - 174 + 171;
        intPool[88] = 0x52 ^ 0x25 ^ (0xbb ^ 0x9a);
        intPool[89] = 0x92 ^ 0xc2 ^ (0x60 ^ 0x67);
        intPool[90] = 0xa ^ 0x52;
        intPool[91] = 0x1a ^ 0x43;
        intPool[92] = 0x9b ^ 0xc1;
    }


    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    /**
     * The array length comes from intPool[92], and each slot index is itself an intPool entry.
     * intPool[1] and intPool[66] are values rather than slot indexes, so they get no string here.
     * A decoder that fails leaves null in its slot.
     */
    private static void initStringPool() {
        stringPool = new String[intPool[92]];
        stringPool[intPool[0]] = decryptBase64XorString("", "");
        stringPool[intPool[2]] = decryptDesString("", "");
        stringPool[intPool[3]] = decryptBase64XorString("", "");
        stringPool[intPool[4]] = decryptBase64XorString("", "");
        stringPool[intPool[5]] = decryptBase64XorString("", "");
        stringPool[intPool[6]] = decryptBase64XorString("", "");
        stringPool[intPool[7]] = decryptCipherString("", "");
        stringPool[intPool[8]] = decryptCipherString("", "");
        stringPool[intPool[9]] = decryptDesString("", "");
        stringPool[intPool[10]] = decryptBase64XorString("", "");
        stringPool[intPool[11]] = decryptDesString("", "");
        stringPool[intPool[12]] = decryptCipherString("", "");
        stringPool[intPool[13]] = decryptBase64XorString("", "");
        stringPool[intPool[14]] = decryptBase64XorString("", "");
        stringPool[intPool[15]] = decryptDesString("", "");
        stringPool[intPool[16]] = decryptDesString("", "");
        stringPool[intPool[17]] = decryptDesString("", "");
        stringPool[intPool[18]] = decryptCipherString("", "");
        stringPool[intPool[19]] = decryptDesString("", "");
        stringPool[intPool[20]] = decryptBase64XorString("", "");
        stringPool[intPool[21]] = decryptDesString("", "");
        stringPool[intPool[22]] = decryptBase64XorString("", "");
        stringPool[intPool[23]] = decryptBase64XorString("", "");
        stringPool[intPool[24]] = decryptCipherString("", "");
        stringPool[intPool[25]] = decryptDesString("", "");
        stringPool[intPool[26]] = decryptBase64XorString("", "");
        stringPool[intPool[27]] = decryptBase64XorString("", "");
        stringPool[intPool[28]] = decryptCipherString("", "");
        stringPool[intPool[29]] = decryptDesString("", "");
        stringPool[intPool[30]] = decryptCipherString("", "");
        stringPool[intPool[31]] = decryptBase64XorString("", "");
        stringPool[intPool[32]] = decryptDesString("", "");
        stringPool[intPool[33]] = decryptCipherString("", "");
        stringPool[intPool[34]] = decryptBase64XorString("", "");
        stringPool[intPool[35]] = decryptBase64XorString("", "");
        stringPool[intPool[36]] = decryptDesString("", "");
        stringPool[intPool[37]] = decryptDesString("", "");
        stringPool[intPool[38]] = decryptCipherString("", "");
        stringPool[intPool[39]] = decryptCipherString("", "");
        stringPool[intPool[40]] = decryptDesString("", "");
        stringPool[intPool[41]] = decryptBase64XorString("", "");
        stringPool[intPool[42]] = decryptCipherString("", "");
        stringPool[intPool[43]] = decryptBase64XorString("", "");
        stringPool[intPool[44]] = decryptDesString("", "");
        stringPool[intPool[45]] = decryptDesString("", "");
        stringPool[intPool[46]] = decryptDesString("", "");
        stringPool[intPool[47]] = decryptBase64XorString("", "");
        stringPool[intPool[48]] = decryptDesString("", "");
        stringPool[intPool[49]] = decryptCipherString("", "");
        stringPool[intPool[50]] = decryptCipherString("", "");
        stringPool[intPool[51]] = decryptBase64XorString("", "");
        stringPool[intPool[52]] = decryptDesString("", "");
        stringPool[intPool[53]] = decryptCipherString("", "");
        stringPool[intPool[54]] = decryptBase64XorString("", "");
        stringPool[intPool[55]] = decryptBase64XorString("", "");
        stringPool[intPool[56]] = decryptCipherString("", "");
        stringPool[intPool[57]] = decryptCipherString("", "");
        stringPool[intPool[58]] = decryptBase64XorString("", "");
        stringPool[intPool[59]] = decryptDesString("", "");
        stringPool[intPool[60]] = decryptCipherString("", "");
        stringPool[intPool[61]] = decryptBase64XorString("", "");
        stringPool[intPool[62]] = decryptBase64XorString("", "");
        stringPool[intPool[63]] = decryptDesString("", "");
        stringPool[intPool[64]] = decryptBase64XorString("", "");
        stringPool[intPool[65]] = decryptCipherString("", "");
        stringPool[intPool[67]] = decryptDesString("", "");
        stringPool[intPool[68]] = decryptDesString("", "");
        stringPool[intPool[69]] = decryptBase64XorString("", "");
        stringPool[intPool[70]] = decryptDesString("", "");
        stringPool[intPool[71]] = decryptBase64XorString("", "");
        stringPool[intPool[72]] = decryptBase64XorString("", "");
        stringPool[intPool[73]] = decryptDesString("", "");
        stringPool[intPool[74]] = decryptCipherString("", "");
        stringPool[intPool[75]] = decryptBase64XorString("", "");
        stringPool[intPool[76]] = decryptBase64XorString("", "");
        stringPool[intPool[77]] = decryptBase64XorString("", "");
        stringPool[intPool[78]] = decryptBase64XorString("", "");
        stringPool[intPool[79]] = decryptCipherString("", "");
        stringPool[intPool[80]] = decryptDesString("", "");
        stringPool[intPool[81]] = decryptCipherString("", "");
        stringPool[intPool[82]] = decryptDesString("", "");
        stringPool[intPool[83]] = decryptBase64XorString("", "");
        stringPool[intPool[84]] = decryptCipherString("", "");
        stringPool[intPool[85]] = decryptCipherString("", "");
        stringPool[intPool[86]] = decryptDesString("", "");
        stringPool[intPool[87]] = decryptDesString("", "");
        stringPool[intPool[88]] = decryptBase64XorString("", "");
        stringPool[intPool[89]] = decryptCipherString("", "");
        stringPool[intPool[90]] = decryptDesString("", "");
        stringPool[intPool[91]] = decryptCipherString("", "");
    }

}
