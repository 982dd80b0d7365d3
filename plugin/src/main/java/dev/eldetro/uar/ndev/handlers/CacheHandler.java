/*
 * Reads the loaded YAML configurations into plain fields, maps and lists, so the rest of the
 * plugin can look settings up without going back to the files. cache() is the single entry point.
 * It pulls four CommentedConfiguration objects from the configuration handler and builds the
 * message and sound maps. It then copies scalar settings and sorts the tagged command lines of
 * config.yml into separate collections by tag. The command maps are keyed by the number inside
 * each tag, while the plain lists keep config order, and the getters hand out the live fields.
 */
package dev.eldetro.uar.ndev.handlers;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UARAPI;
import dev.eldetro.uar.config.CommentedConfiguration;
import dev.eldetro.uar.ndev.objects.MessageObject;
import dev.eldetro.uar.ndev.objects.SoundObject;
import dev.eldetro.uar.utils.NDebug;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CacheHandler {
    /**
     * Keyed by each direct child key of the messages section in messages.yml. It is cleared and
     * refilled in place by cacheMessageFeedback, so a reference taken from getMessageMap stays
     * valid across re-caching.
     */
    private final HashMap<String, MessageObject> messageMap = new HashMap<>();
    /**
     * Keyed by each direct child key of the sounds section in sounds.yml, and looked up by that
     * key in SoundFeedbackHandler.playSound.
     */
    private final HashMap<String, SoundObject> soundMap = new HashMap<>();

    private String editablePrefix;
    private String days;
    private String day;
    private String hours;
    private String hour;
    private String minutes;
    private String minute;
    private String seconds;
    private String second;
    private String splitter;
    private String today;
    private Boolean webhookEnabled;
    private Boolean webhook_SERVER_RESTART_enabled;
    private Boolean webhook_SERVER_BACK_UP_enabled;
    private Boolean webhook_SERVER_FORCED_RESTART_enabled;
    private Boolean delayRestart;
    private Boolean checkUpdate;
    private String webhookTimestampPlaceholder;
    private String defaultReason;
    private int delayRestartBySeconds;
    private int delayRestartMinimumPlayers;
    private int delayRestartCheckAtSeconds;
    /**
     * Each of these five maps holds one command per tag number: if two lines carry the same
     * number, the later line in the config list replaces the earlier one.
     */
    private final HashMap<Integer, String> timedCommands = new HashMap<>();
    private final HashMap<Integer, String> timedBungeeCommands = new HashMap<>();
    private final HashMap<Integer, String> afterRebootTimedCommands = new HashMap<>();
    private final HashMap<Integer, String> afterRebootTimedBungeeCommands = new HashMap<>();
    private final HashMap<Integer, String> delayedBungeeCommands = new HashMap<>();
    /**
     * Unlike the final collections, the two interval lists are replaced by new lists on every
     * cache() call, so a caller that kept an old reference keeps the old contents.
     */
    private List<String> intervalSounds;
    private List<String> intervalMessages;
    /**
     * Filled from settings.restartCommands in config order; repeated lines are kept as separate
     * entries.
     */
    private final List<String> normalProxyCommands = new ArrayList<>();
    private final List<String> normalBukkitCommands = new ArrayList<>();
    private Boolean stripConsole;
    private Boolean notifyForUpdates;

    /**
     * Needs ConfigHandler.generateFiles to have run first, since every value here comes from the
     * configurations it loaded. defaultReason must be read before it is handed to UARAPI at the
     * end. This method does not reload the YAML files itself; it only re-reads the configuration
     * objects that are already loaded.
     */
    public void cache(UltimateAutoRestart main) {
        CommentedConfiguration configFile = main.getNHandler().getConfigurationHandler().getConfigFile();
        CommentedConfiguration msgFile = main.getNHandler().getConfigurationHandler().getMsgFile();
        CommentedConfiguration soundFile = main.getNHandler().getConfigurationHandler().getSoundsFile();
        CommentedConfiguration webhookFile = main.getNHandler().getConfigurationHandler().getWebhookFile();

        //    CACHING MESSAGE AND SOUND FEEDBACK FOR USE WHEN NEEDED
        cacheMessageFeedback(msgFile);
        cacheSoundFeedback(soundFile);

        // CACHING THE MESSAGE PREFIX
        editablePrefix = msgFile.getString("messages.prefix");

        // CHECK IF DEBUGGING FILE EXISTS, AND ENABLE DEBUGGING IF IT DOES
        File debugEnabled = new File(main.getDataFolder(), "ndev.debug");
        // Debugging is switched on by the mere presence of an ndev.debug file in the plugin
        // folder. The check is made again on every cache() call, so deleting the file and
        // re-caching turns debugging off.
        NDebug.setEnabled(debugEnabled.exists());

        // CACHING UPDATE NOTIFICATIONS
        notifyForUpdates = main.getNHandler().getConfigurationHandler().getConfigFile().getBoolean("updates.notifications");

        // CACHING THE WEBHOOK VALUES (PREMIUM OR REGULAR FILE)
        if (UltimateAutoRestart.catGoesMeow) {
            // This branch reads webhook-premium.yml, which ConfigHandler loads only under the same
            // catGoesMeow flag, so getWebhookPremium is used here only when that file was loaded.
            webhookEnabled = main.getNHandler().getConfigurationHandler().getWebhookPremium().getBoolean("webhook.enabled");
            webhook_SERVER_RESTART_enabled = main.getNHandler().getConfigurationHandler().getWebhookPremium().getBoolean("messages.SERVER_RESTARTING.enabled");
            webhook_SERVER_BACK_UP_enabled = main.getNHandler().getConfigurationHandler().getWebhookPremium().getBoolean("messages.SERVER_BACK_UP.enabled");
            webhook_SERVER_FORCED_RESTART_enabled = main.getNHandler().getConfigurationHandler().getWebhookPremium().getBoolean("messages.SERVER_FORCED_RESTART.enabled");
            webhookTimestampPlaceholder = main.getNHandler().getConfigurationHandler().getWebhookPremium().getString("format.timestamp");
        }
        else {
            // Same keys as the branch above, read from webhook.yml instead.
            webhookEnabled = webhookFile.getBoolean("webhook.enabled");
            webhook_SERVER_RESTART_enabled = webhookFile.getBoolean("messages.SERVER_RESTARTING.enabled");
            webhook_SERVER_BACK_UP_enabled = webhookFile.getBoolean("messages.SERVER_BACK_UP.enabled");
            webhook_SERVER_FORCED_RESTART_enabled = webhookFile.getBoolean("messages.SERVER_FORCED_RESTART.enabled");
            webhookTimestampPlaceholder = main.getNHandler().getConfigurationHandler().getWebhookFile().getString("format.timestamp");
        }

        // CACHING STRIPPING CHAT COLORS FROM CONSOLE
        stripConsole = msgFile.getBoolean("stripConsole");

        // CACHING TIME FORMATTING
        days = configFile.getString("format.days");
        day = configFile.getString("format.day");
        hours = configFile.getString("format.hours");
        hour = configFile.getString("format.hour");
        minutes = configFile.getString("format.minutes");
        minute = configFile.getString("format.minute");
        seconds = configFile.getString("format.seconds");
        second = configFile.getString("format.second");
        splitter = configFile.getString("format.splitter");
        // Stores the current day of the week as its upper-case DayOfWeek name, for example MONDAY.
        // The value is fixed at cache time and only changes at the next cache() call.
        today = LocalDateTime.now().getDayOfWeek().toString();

        // CACHING VALUES FOR TIMED RESTART DELAY
        delayRestart = configFile.getBoolean("delayRestart.enabled");
        delayRestartBySeconds = configFile.getInt("delayRestart.delayBySeconds");
        delayRestartMinimumPlayers = configFile.getInt("delayRestart.minimumPlayers");
        delayRestartCheckAtSeconds = configFile.getInt("delayRestart.checkSecondsBeforeRestart");

        // CACHING MESSAGES AND SOUNDS AT SET INTERVALS
        intervalMessages = configFile.getStringList("settings.messageAtIntervals");
        intervalSounds = configFile.getStringList("settings.soundAtIntervals");

        // CACHING THE DEFAULT REASON
        defaultReason = msgFile.getString("defaultReason");

        // CACHING TIMED COMMANDS
        checkTimedCommands(configFile);
        // Each parser rescans the whole command list and keeps only lines carrying its own tag, so
        // the order of these calls does not change the result.
        checkTimedBungeeCommands(configFile);
        checkAfterRebootTimedCommands(configFile);
        checkAfterRebootTimedBungeeCommands(configFile);
        checkDelayedBungeeCommands(configFile);

        // CACHING NORMAL COMMANDS
        checkNormalProxyCommands(configFile);
        // Lines of settings.restartCommands without any of the four tags end up here unchanged.
        checkNormalBukkitCommands(configFile);

        // CACHING VALUE FOR NOTIFICATIONS FOR UPDATES
        checkUpdate = configFile.getBoolean("updates.notifications");

        // CACHING THE DEFAULT REASON IN THE UARAPI
        UARAPI.setForceRestartReason(defaultReason);
    }

    private void cacheMessageFeedback(CommentedConfiguration msgFile) {
        // Clearing first keeps keys that were removed from messages.yml from lingering after a
        // re-cache.
        if (!messageMap.isEmpty()) {
            messageMap.clear();
        }

        // getKeys(false) yields only the direct children, one entry per message. If messages.yml
        // has no messages section, requireNonNull throws NullPointerException and cache() stops
        // before any later value is read.
        for(String s : Objects.requireNonNull(msgFile.getConfigurationSection("messages")).getKeys(false)) {
            // A fresh object per key keeps entries from sharing state.
            MessageObject mo = new MessageObject();
            // Putting the object into the map before its setters run works, because the map holds
            // the same reference that the following lines fill in.
            messageMap.put(s, mo);
            mo.setChatMessageEnabled(msgFile.getBoolean("messages." + s + ".chatMessage.enabled"));
            mo.setChatMessageCentered(msgFile.getBoolean("messages." + s + ".chatMessage.centered"));
            mo.setChatMessageContent(msgFile.getStringList("messages." + s + ".chatMessage.content"));
            mo.setActionbarEnabled(msgFile.getBoolean("messages." + s + ".actionbar.enabled"));
            mo.setActionbarContent(msgFile.getString("messages." + s + ".actionbar.content"));
            mo.setActionbarDuration(msgFile.getInt("messages." + s + ".actionbar.duration"));
            mo.setTitleEnabled(msgFile.getBoolean("messages." + s + ".titles.enabled"));
            mo.setTitleContent(msgFile.getString("messages." + s + ".titles.titleContent"));
            mo.setSubtitleContent(msgFile.getString("messages." + s + ".titles.subtitleContent"));
        }
    }

    private void cacheSoundFeedback(CommentedConfiguration soundFile) {
        if (!soundMap.isEmpty()) {
            soundMap.clear();
        }

        for (String s : Objects.requireNonNull(soundFile.getConfigurationSection("sounds")).getKeys(false)) {
            SoundObject so = new SoundObject(); // Create a new instance for each section
            soundMap.put(s, so);
            so.setEnabled(soundFile.getBoolean("sounds." + s + ".enabled"));
            so.setName(soundFile.getString("sounds." + s + ".sound"));
            // Volume and pitch are read as doubles and narrowed to float, the type that
            // Player.playSound takes.
            so.setVolume((float) soundFile.getDouble("sounds." + s + ".volume"));
            so.setPitch((float) soundFile.getDouble("sounds." + s + ".pitch"));
        }
    }

    /**
     * Parses the [time:N] lines of settings.commandsAfterReboot into afterRebootTimedCommands,
     * keyed by N; lines without that tag are skipped here.
     */
    private void checkAfterRebootTimedCommands(CommentedConfiguration configFile) {
        afterRebootTimedCommands.clear();
        for (String command : configFile.getStringList("settings.commandsAfterReboot")) {
            if (command.startsWith("[time:")) {
                String[] splitCommand = command.split("\\s+");
                // Every non-digit is stripped from the first whitespace-separated token. For
                // "[time:30] say hello", the token "[time:30]" becomes "30" and number is 30. A
                // tag holding no digits leaves nothing to parse, and Integer.parseInt then throws
                // NumberFormatException out of cache().
                int number = Integer.parseInt(splitCommand[0].replaceAll("\\D+", ""));
                // The tag is rebuilt from the parsed number and removed together with one trailing
                // space, which leaves "say hello" for the example above.
                String extractedCommand = command.replace("[time:" + number + "] ", "");
                afterRebootTimedCommands.put(number, extractedCommand);
            }
        }
    }

    private void checkAfterRebootTimedBungeeCommands(CommentedConfiguration configFile) {
        afterRebootTimedBungeeCommands.clear();
        for (String command : configFile.getStringList("settings.commandsAfterReboot")) {
            // Same parsing with a [proxy:N] tag: "[proxy:10] alert" is stored under 10 as "alert".
            if (command.startsWith("[proxy:")) {
                String[] splitCommand = command.split("\\s+");
                int number = Integer.parseInt(splitCommand[0].replaceAll("\\D+", ""));
                String extractedCommand = command.replace("[proxy:" + number + "] ", "");
                afterRebootTimedBungeeCommands.put(number, extractedCommand);
            }
        }
    }

    private void checkNormalProxyCommands(CommentedConfiguration configFile) {
        normalProxyCommands.clear();
        for (String command : configFile.getStringList("settings.restartCommands")) {
            // Only the literal tag is removed, so for "[proxy] end" the space that followed the
            // tag stays in the stored command.
            if (command.startsWith("[proxy]")) {
                String extractedCommand = command.replace("[proxy]", "");
                normalProxyCommands.add(extractedCommand);
            }
        }
    }

    private void checkNormalBukkitCommands(CommentedConfiguration configFile) {
        normalBukkitCommands.clear();
        for (String command : configFile.getStringList("settings.restartCommands")) {
            // Any line with one of the four tags is left to its own parser. [proxydelay: needs its
            // own check because it starts with neither "[proxy]" nor "[proxy:".
            if (!command.startsWith("[proxy]") && !command.startsWith("[time:") && !command.startsWith("[proxy:") && !command.startsWith("[proxydelay:")) {
                normalBukkitCommands.add(command);
            }
        }
    }

    /**
     * Same [time:N] parsing as checkAfterRebootTimedCommands, but run over
     * settings.restartCommands.
     */
    private void checkTimedCommands(CommentedConfiguration configFile) {
        timedCommands.clear();
        for (String command : configFile.getStringList("settings.restartCommands")) {
            if (command.startsWith("[time:")) {
                String[] splitCommand = command.split("\\s+");
                int number = Integer.parseInt(splitCommand[0].replaceAll("\\D+", ""));
                String extractedCommand = command.replace("[time:" + number + "] ", "");
                timedCommands.put(number, extractedCommand);
            }
        }
    }

    private void checkTimedBungeeCommands(CommentedConfiguration configFile) {
        timedBungeeCommands.clear();
        for (String command : configFile.getStringList("settings.restartCommands")) {
            // "[proxy:" never matches a "[proxydelay:" line, since the character after "proxy"
            // differs, so the two proxy maps never take the same line.
            if (command.startsWith("[proxy:")) {
                String[] splitCommand = command.split("\\s+");
                int number = Integer.parseInt(splitCommand[0].replaceAll("\\D+", ""));
                String extractedCommand = command.replace("[proxy:" + number + "] ", "");
                timedBungeeCommands.put(number, extractedCommand);
            }
        }
    }

    private void checkDelayedBungeeCommands(CommentedConfiguration configFile) {
        delayedBungeeCommands.clear();
        for (String command : configFile.getStringList("settings.restartCommands")) {
            // For "[proxydelay:5] send all lobby", number is 5 and the stored command is "send all
            // lobby".
            if (command.startsWith("[proxydelay:")) {
                String[] splitCommand = command.split("\\s+");
                int number = Integer.parseInt(splitCommand[0].replaceAll("\\D+", ""));
                String extractedCommand = command.replace("[proxydelay:" + number + "] ", "");
                delayedBungeeCommands.put(number, extractedCommand);
            }
        }
    }

    /**
     * These getters return the live fields rather than copies, so a caller that changes a returned
     * collection changes the cache itself.
     */
    public HashMap<String, MessageObject> getMessageMap() { return messageMap; }

    public HashMap<String, SoundObject> getSoundMap() { return soundMap; }

    public String getEditablePrefix() {
        return editablePrefix;
    }

    public String getDays() {
        return days;
    }

    public String getDay() {
        return day;
    }

    public String getHours() {
        return hours;
    }

    public String getHour() {
        return hour;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getMinute() {
        return minute;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getSecond() {
        return second;
    }

    public String getSplitter() {
        return splitter;
    }

    public String getToday() {
        return today;
    }

    public Boolean getWebhookEnabled() {
        return webhookEnabled;
    }

    public Boolean getWebhook_SERVER_RESTART_enabled() {
        return webhook_SERVER_RESTART_enabled;
    }

    public Boolean getWebhook_SERVER_BACK_UP_enabled() {
        return webhook_SERVER_BACK_UP_enabled;
    }

    public Boolean getWebhook_SERVER_FORCED_RESTART_enabled() {
        return webhook_SERVER_FORCED_RESTART_enabled;
    }

    public Boolean getDelayRestart() {
        return delayRestart;
    }

    public Boolean getCheckUpdate() {
        return checkUpdate;
    }

    public String getWebhookTimestampPlaceholder() {
        return webhookTimestampPlaceholder;
    }

    public String getDefaultReason() {
        return defaultReason;
    }

    public int getDelayRestartBySeconds() {
        return delayRestartBySeconds;
    }

    public int getDelayRestartMinimumPlayers() {
        return delayRestartMinimumPlayers;
    }

    public int getDelayRestartCheckAtSeconds() {
        return delayRestartCheckAtSeconds;
    }

    public HashMap<Integer, String> getTimedCommands() {
        return timedCommands;
    }

    public HashMap<Integer, String> getTimedBungeeCommands() {
        return timedBungeeCommands;
    }

    public HashMap<Integer, String> getAfterRebootTimedCommands() {
        return afterRebootTimedCommands;
    }

    public HashMap<Integer, String> getAfterRebootTimedBungeeCommands() {
        return afterRebootTimedBungeeCommands;
    }

    public HashMap<Integer, String> getDelayedBungeeCommands() {
        return delayedBungeeCommands;
    }

    public List<String> getIntervalSounds() {
        return intervalSounds;
    }

    public List<String> getIntervalMessages() {
        return intervalMessages;
    }

    public List<String> getNormalProxyCommands() {
        return normalProxyCommands;
    }

    public List<String> getNormalBukkitCommands() {
        return normalBukkitCommands;
    }

    public Boolean getStripConsole() {
        return stripConsole;
    }

    public Boolean getNotifyForUpdates() {
        return notifyForUpdates;
    }
}
