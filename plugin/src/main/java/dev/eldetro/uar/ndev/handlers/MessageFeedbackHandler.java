/*
 * Turns message keys into text for players and the console. sendMessage reads a cached
 * MessageObject from the cache handler and sends its chat lines, action bar and title, each filled
 * by fill, coloured by IridiumColorAPI and, for players with PlaceholderAPI present, given
 * PlaceholderAPI values. Console texts are a fixed table that sendConsoleMessage loads on first
 * use. The help menu is built into menuLines by loadTextComponents, which has to run before
 * sendMenu or the menu shows only its header. Chat lines marked centred are padded with spaces
 * measured by DefaultFontInfo widths.
 */
package dev.eldetro.uar.ndev.handlers;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.ndev.objects.MessageObject;
import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;
import dev.eldetro.uar.utils.messages.ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageFeedbackHandler {

    /**
     * Console texts by key; {0} is the prefix and {1}, {2}... the other arguments.
     */
    private final Map<String, String> consoleMessages = new ConcurrentHashMap<>();

    /**
     * One line of the help menu for each sub command that UARCommands routes.
     */
    private final List<TextComponent> menuLines = new ArrayList<>();

    /**
     * Adds up the visible width of the line and prepends spaces so that its middle falls near
     * pixel 154. A null or empty line gives an empty string, not padding.
     */
    private static String centerMessage(String message) {
        if (message == null || message.equals("")) return "";
        int messagePxSize = 0;
        boolean previousCode = false;
        boolean isBold = false;
        for (char c : message.toCharArray()) {
            // color codes take no width; '§l' switches to bold widths
            if (c == '§') {
                previousCode = true;
            } else if (previousCode) {
                previousCode = false;
                // Any code other than l or L turns bold widths off again, so in "§l§cHi" the
                // letters are measured as not bold.
                isBold = c == 'l' || c == 'L';
            } else {
                DefaultFontInfo fontInfo = DefaultFontInfo.getDefaultFontInfo(c);
                messagePxSize += isBold ? fontInfo.getBoldLength() : fontInfo.getLength();
                // One pixel of gap follows each glyph, so "Hi" measures 5+1 for H and 1+1 for i, 8
                // pixels in all.
                messagePxSize++;
            }
        }
        int CENTER_PX = 154;
        int halvedMessageSize = messagePxSize / 2;
        // For the 8-pixel "Hi", half is 4 and 150 pixels are left to fill; a line wider than 308
        // pixels leaves zero or less, and no spaces are added.
        int toCompensate = CENTER_PX - halvedMessageSize;
        // A space costs its 3 pixels plus the gap, so filling 150 pixels takes 38 spaces, stopping
        // at 152, the first sum that reaches it.
        int spaceLength = DefaultFontInfo.SPACE.getLength() + 1;
        int compensated = 0;
        StringBuilder sb = new StringBuilder();
        while (compensated < toCompensate) {
            sb.append(" ");
            compensated += spaceLength;
        }
        return sb.toString() + message;
    }

    /**
     * Builds the chat, actionbar and title parts of the cached message for the key independently.
     * Actionbar and titles go to players only. Each part is filled as fill() says, with the
     * prefix of messages.yml.
     */
    public void sendMessage(UltimateAutoRestart main, CommandSender cms, String message, String... placeholders) {
        try {
            // A key absent from the map gives null here, and the first call on it throws into the
            // catch below, so nothing is sent.
            MessageObject mo = main.getNHandler().getCacheHandler().getMessageMap().get(message);
            // A null prefix becomes an empty string, so the replace in fill has a value to insert.
            String prefix = Objects.toString(main.getNHandler().getCacheHandler().getEditablePrefix(), "");
            boolean papi = main.getNHandler().getHooksHandler().getPlaceholderAPIAvailable();
            if (mo.getChatMessageEnabled()) {
                for (String messageLine : mo.getChatMessageContent()) {
                    messageLine = fill(messageLine, prefix, placeholders);
                    // Colours are applied before PlaceholderAPI here, so '&' codes inside values
                    // that PlaceholderAPI returns stay as typed in chat lines.
                    messageLine = IridiumColorAPI.process(messageLine);
                    if (cms instanceof Player && papi) {
                        messageLine = MessageFeedbackPAPI.replacePlaceholders((Player) cms, messageLine);
                    }
                    // Only a console sender is stripped, and only when the setting is exactly
                    // true; null counts as off.
                    if (!(cms instanceof Player) && Boolean.TRUE.equals(main.getNHandler().getCacheHandler().getStripConsole())) {
                        messageLine = ChatColor.stripColor(messageLine);
                    }
                    // Centring comes after colouring, so centerMessage sees § codes and leaves
                    // them out of the width.
                    if (mo.getChatMessageCentered()) {
                        cms.sendMessage(centerMessage(messageLine));
                    } else {
                        cms.sendMessage(messageLine);
                    }
                }
            }
            if (mo.getActionbarEnabled() && cms instanceof Player) {
                Player p = (Player) cms;
                // A missing key yields null, so replace throws, and the catch below also skips the
                // titles.
                String messageLine = fill(mo.getActionbarContent(), prefix, placeholders);
                if (papi) {
                    messageLine = MessageFeedbackPAPI.replacePlaceholders(p, messageLine);
                }
                // Here PlaceholderAPI runs before colouring, so '&' codes in its values do get
                // coloured, unlike in chat lines.
                String actionbarLine = IridiumColorAPI.process(messageLine);
                ActionBar.sendActionBar(p, actionbarLine);
                // The client fades an action bar after a few seconds, so it is sent again each
                // second until its duration is over.
                for (int second = 1; second < mo.getActionbarDuration(); second++) {
                    // Twenty ticks make a second, so a duration of 3 sends at once and again after
                    // 20 and 40 ticks; a duration of 1 or less sends only once.
                    UltimateAutoRestart.getScheduler().runTaskLater(() -> ActionBar.sendActionBar(p, actionbarLine), second * 20L);
                }
            }
            if (mo.getTitleEnabled() && cms instanceof Player) {
                Player p = (Player) cms;
                String titleLine = fill(mo.getTitleContent(), prefix, placeholders);
                if (papi) {
                    titleLine = MessageFeedbackPAPI.replacePlaceholders(p, titleLine);
                }
                String subtitleLine = fill(mo.getSubtitleContent(), prefix, placeholders);
                if (papi) {
                    subtitleLine = MessageFeedbackPAPI.replacePlaceholders(p, subtitleLine);
                }
                // Title and subtitle are filled and coloured separately; both go out in one call.
                p.sendTitle(IridiumColorAPI.process(titleLine), IridiumColorAPI.process(subtitleLine));
            }
        } catch (Exception ex) {
            // Any failure ends the method after the stack trace is printed; parts already sent
            // stay sent.
            ex.printStackTrace();
        }
    }

    /**
     * {PREFIX} becomes the prefix and {0}, {1}, ... the placeholders in order. The first empty
     * placeholder stops substitution, leaving the later indexes untouched.
     */
    private static String fill(String line, String prefix, String... placeholders) {
        // The prefix goes in first, so a "{0}" inside the prefix is then replaced by the first
        // placeholder like any other.
        line = line.replace("{PREFIX}", prefix);
        int placeholderAmount = 0;
        for (String placeholder : placeholders) {
            // With placeholders "5", "" and "x", {0} becomes 5 and {1} and {2} stay as written. A
            // null placeholder throws here instead.
            if (placeholder.isEmpty()) {
                break;
            }
            // Every occurrence of the index is replaced, not only the first.
            line = line.replace("{" + placeholderAmount + "}", placeholder);
            placeholderAmount++;
        }
        return line;
    }

    /**
     * put overwrites, so calling this again leaves one text per key. "\n" in a text marks where
     * sendConsoleMessage splits it into console lines.
     */
    public void loadConsoleMessages() {
        consoleMessages.put("STARTUP_FREE", "{0} &7Enabled version &a{1}&7.");
        consoleMessages.put("STARTUP_PREMIUM", "{0} &7Enabled version &a{1} &7(premium).");
        consoleMessages.put("FOLIA", "{0} &7Running on Folia: tasks use its region schedulers.");
        consoleMessages.put("ERROR_RESTART_ENTRY", "{0} &cSkipped the restart entry &f{1}&c: its day is not daily or a weekday, or its hour or minute is not a number.");
        consoleMessages.put("HOOK_START", "{0} &7Looking for plugins to hook into...");
        consoleMessages.put("HOOK_SUCCESS", "{0} &aHooked into &f{1}&a.");
        consoleMessages.put("HOOK_END_SUCCESS", "{0} &7Hooked into &a{1} &7plugin(s).");
        consoleMessages.put("HOOK_END_FAIL", "{0} &7No plugins to hook into were found.");
        consoleMessages.put("ERROR_SOUND", "{0} &cThe sound of &f{1} &cis unknown to this server. Check its name in sounds.yml.");
        consoleMessages.put("UPDATE_TIMEOUT", "{0} &cCould not reach the update server.");
        consoleMessages.put("UPDATE_UNAVAILABLE", "{0} &7Running on latest &a{1}&7!");
        consoleMessages.put("UPDATE_AVAILABLE_FREE", "{0} &7New update available! Running on &c{1} &7while latest is &a{2}&7.\n &eSpigotMC: {3}\n &9VoxelShop: {4}\n &bBuiltByBit: {5}\n &aModrinth: {6}");
        consoleMessages.put("UPDATE_AVAILABLE", "{0} &7New update available! Running on &c{1} &7while latest is &a{2}&7.\n &eSpigotMC: {3}\n &9VoxelShop: {4}\n &bBuiltByBit: {5}");
    }

    /**
     * Sends the console text for the key, one console line per line of the text. It may be called
     * before loadConsoleMessages (a failed update check answers at once) and before the prefix
     * exists, so it loads the texts itself and leaves a missing argument empty.
     */
    public void sendConsoleMessage(String key, String... args) {
        if (consoleMessages.isEmpty()) loadConsoleMessages();
        String text = consoleMessages.get(key);
        // An unknown key sends nothing.
        if (text == null) return;
        for (int i = 0; i < args.length; i++) {
            // Placeholders with no argument stay as written, so UPDATE_AVAILABLE given three
            // arguments still shows "{3}" to "{5}".
            text = text.replace("{" + i + "}", Objects.toString(args[i], ""));
        }
        text = IridiumColorAPI.process(text);
        UltimateAutoRestart main = UltimateAutoRestart.getInstance();
        if (Boolean.TRUE.equals(main.getNHandler().getCacheHandler().getStripConsole())) {
            text = ChatColor.stripColor(text);
        }
        // The update texts give several console lines, each with its own console prefix.
        for (String line : text.split("\n")) {
            Bukkit.getConsoleSender().sendMessage(line);
        }
    }

    /**
     * Builds the help menu lines. Clicking a line puts its command into the player's chat box.
     */
    public void loadTextComponents(UltimateAutoRestart main) {
        // Clearing first keeps a reload from adding a second copy of each line.
        menuLines.clear();
        addMenuLine("/uar help", "Shows this menu.");
        addMenuLine("/uar time", "Shows the time left until the next restart.");
        addMenuLine("/uar now <time> [reason]", "Restarts the server after the time, in seconds or hours:minutes.");
        addMenuLine("/uar delay <time>", "Pushes the scheduled restart back by the time.");
        addMenuLine("/uar stop", "Stops the scheduled restart.");
        addMenuLine("/uar reload", "Reloads the configuration files.");
        addMenuLine("/uar version", "Checks for a newer version.");
        addMenuLine("/uar debug webhook", "Sends the enabled webhooks as a test.");
        // The debuginfo line appears only when catGoesMeow is true at the time the menu is built.
        if (UltimateAutoRestart.catGoesMeow) addMenuLine("/uar debuginfo", "Shows details for support.");
    }

    private void addMenuLine(String usage, String description) {
        TextComponent line = new TextComponent(IridiumColorAPI.process(" &d&l•&r &f" + usage + " &7- " + description));
        // Everything from the first argument on is cut and a space kept, so "/uar now <time>
        // [reason]" suggests "/uar now "; "/uar debug webhook" has no argument and is suggested
        // whole.
        String suggestion = usage.replaceAll(" [<\\[].*", " ");
        line.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, suggestion));
        line.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(IridiumColorAPI.process("&7Click to write &f" + suggestion)).create()));
        menuLines.add(line);
    }

    /**
     * Players get the clickable lines; the console gets their text.
     */
    public void sendMenu(UltimateAutoRestart main, CommandSender cms) {
        // A player never gets stripped text; the console does when the setting is exactly true.
        boolean strip = !(cms instanceof Player) && Boolean.TRUE.equals(main.getNHandler().getCacheHandler().getStripConsole());
        // The header uses main.prefix, not the editable prefix used in sendMessage.
        String header = IridiumColorAPI.process(" " + main.prefix + " &7Commands, version &f" + main.getDescription().getVersion());
        cms.sendMessage("");
        cms.sendMessage(strip ? ChatColor.stripColor(header) : header);
        for (TextComponent line : menuLines) {
            if (cms instanceof Player) {
                ((Player) cms).spigot().sendMessage(line);
            } else {
                // toPlainText drops colours; toLegacyText keeps them as § codes.
                cms.sendMessage(strip ? line.toPlainText() : line.toLegacyText());
            }
        }
        cms.sendMessage("");
    }
}
