/*
 * Handles the plugin's Bukkit command. With no arguments it shows either an info block or the
 * restart countdown status. With one argument it runs one of five subcommands, and with two it
 * sets a new restart interval. Every literal it compares or sends comes from stringTable, which
 * the static initializer fills once from intTable indices, so intTable has to be built first.
 * Runtime state lives on the UltimateAutoRestart instance: onCommand reads and changes running,
 * interval and rebootTask, and restarts the countdown through countdownUtils. Most reply text is
 * read from config lists at call time, colour-translated and given a placeholder.
 */
package dev.eldetro.uar.commands;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UltimateAutoRestartAPI;
import dev.eldetro.uar.utils.ActionBar;
import dev.eldetro.uar.utils.UARIntChecker;
import dev.eldetro.uar.utils.UARSecondsFormat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UARCommands implements CommandExecutor {

    /**
     * Decoded literals indexed through intTable. It stays null until the static initializer runs
     * initStringTable, and a slot holds null if its cipher decoder threw.
     */
    private static String[] stringTable;
    /**
     * Index and constant table read by every other member, including the three decoders, so it
     * must exist before stringTable is filled.
     */
    private static int[] intTable;

    /**
     * Plugin instance that supplies config, version, the running flag, interval, rebootTask and
     * the countdown helper; onCommand reads and changes its fields directly.
     */
    private UltimateAutoRestart main;
    /**
     * Text put into status messages. It is instance state, but both the no-argument path and the
     * reminder path assign it before use, so a value left from an earlier call is never read.
     */
    String placeholder;

    /**
     * Only stores the plugin reference; the tables are static and built when the class loads.
     */
    public UARCommands(UltimateAutoRestart instance) { this.main = instance; }

    /**
     * Dispatches on args.length first, comparing it through intsEqual against intTable[1] and
     * intTable[2], which are 1 and 2. It then matches the first argument case-insensitively. Every
     * path returns true, including a command name that does not match, an unknown subcommand and
     * three or more arguments, so Bukkit never prints the usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command c, String label, String[] args) {
        // Any other command name skips every branch and falls through to return true.
        if (c.getName().equalsIgnoreCase(stringTable[intTable[0]])) {
            // No arguments: senders with the permission get the fixed info block, and all others
            // get the countdown status.
            if (isZero(args.length)) {
                if (sender.hasPermission(stringTable[intTable[1]])) {
                    sender.sendMessage(stringTable[intTable[2]]);
                    // The only line of the info block with runtime data: the plugin version
                    // appended to a fixed prefix.
                    sender.sendMessage((new StringBuilder().append(stringTable[intTable[3]]).append(main.version).toString()));
                    sender.sendMessage(stringTable[intTable[4]]);
                    sender.sendMessage(stringTable[intTable[5]]);
                    sender.sendMessage(stringTable[intTable[6]]);
                    sender.sendMessage(stringTable[intTable[7]]);
                    sender.sendMessage(stringTable[intTable[8]]);
                    sender.sendMessage(stringTable[intTable[9]]);
                    sender.sendMessage(stringTable[intTable[10]]);
                    sender.sendMessage(stringTable[intTable[11]]);
                    sender.sendMessage(stringTable[intTable[12]]);
                    sender.sendMessage(stringTable[intTable[13]]);
                    sender.sendMessage(stringTable[intTable[14]]);

                } else {
                        // While a restart is scheduled, UARSecondsFormat formats the interval;
                        // otherwise a configured text takes its place.
                        if (main.running) {
                            placeholder = UARSecondsFormat.convert(main.interval);
                        } else {
                            placeholder = ChatColor.translateAlternateColorCodes((char) intTable[15], main.configHandler.getConfigC().getString(stringTable[intTable[16]]));
                    }
                    // Chat, title and action bar are each switched on through the API on their
                    // own, so a sender may get any mix of the three or none of them.
                    if (UltimateAutoRestartAPI.isChatOnRequestEnabled()) {
                        List<String> ch = main.configHandler.getConfigC().getStringList(stringTable[intTable[17]]);
                        for (String str : ch) {
                            // Chat lines are colour-translated first and only then get the
                            // placeholder, so the placeholder text is inserted as it is.
                            String str2 = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                            str2 = str2.replace(stringTable[intTable[18]], placeholder);
                            sender.sendMessage(str2);
                        }
                    }
                    // Titles and action bars need a Player, so console senders only ever receive
                    // the chat variant.
                    if (UltimateAutoRestartAPI.isTitleOnRequestEnabled() && sender instanceof Player) {
                        Player ts = (Player) sender;
                        // Unlike the chat loop, this replaces the token before translating, so
                        // colour-code characters inside placeholder are translated as part of the
                        // title.
                        String title = ChatColor.translateAlternateColorCodes((char) intTable[15], main.configHandler.getConfigC().getString(stringTable[intTable[19]]).replace(stringTable[intTable[20]], placeholder));
                        String subtitle = ChatColor.translateAlternateColorCodes((char) intTable[15], main.configHandler.getConfigC().getString(stringTable[intTable[21]]).replace(stringTable[intTable[22]], placeholder));
                        ts.sendTitle(title, subtitle);
                    }
                    if (UltimateAutoRestartAPI.isActionbarOnRequestEnabled() && sender instanceof Player) {
                        Player ab = (Player) sender;
                        String actionbar = ChatColor.translateAlternateColorCodes((char) intTable[15], main.configHandler.getConfigC().getString(stringTable[intTable[23]]).replace(stringTable[intTable[63]], placeholder));
                        ActionBar.sendActionBar(ab, actionbar);
                    }

                 }
            }

            else if (intsEqual(args.length, intTable[1])) {

                // One argument: each subcommand matches case-insensitively and has its own
                // permission node. A sender without it gets that subcommand's configured list,
                // read from config like every other reply.
                if (args[intTable[0]].equalsIgnoreCase(stringTable[intTable[24]])) {
                    if (sender.hasPermission(stringTable[intTable[25]])) {
                        // The reload comes before cache() so the cached values come from the
                        // freshly read file. The confirmation list is read afterwards, so edited
                        // messages show at once.
                        main.configHandler.reloadConfigC();
                        main.cache();
                        List<String> ru = main.configHandler.getConfigC().getStringList(stringTable[intTable[26]]);
                        for (String str : ru) {
                            String str2 = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                            sender.sendMessage(str2);
                        }
                    } else {
                        List<String> no = main.configHandler.getConfigC().getStringList(stringTable[intTable[27]]);
                        for (String str : no) {
                            String in = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                            sender.sendMessage(in);
                        }
                    }
                } else if (args[intTable[0]].equalsIgnoreCase(stringTable[intTable[28]])) {

                    // This subcommand only prints a configured message list and changes no state.
                    if (sender.hasPermission(stringTable[intTable[29]])) {
                        List<String> ct = main.configHandler.getConfigC().getStringList(stringTable[intTable[30]]);
                        for (String str : ct) {
                            String cti = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                            sender.sendMessage(cti);
                        }
                    } else {
                        List<String> nop = main.configHandler.getConfigC().getStringList(stringTable[intTable[31]]);
                        for (String str : nop) {
                            String nopi = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                            sender.sendMessage(nopi);
                        }
                    }
                } else if (args[intTable[0]].equalsIgnoreCase(stringTable[intTable[32]])) {
                    if (sender.hasPermission(stringTable[intTable[33]])) {

                        // UltimateAutoRestart.update is static state set outside this class. When
                        // it is true, the block reports the current and latest versions plus two
                        // download links.
                        if (UltimateAutoRestart.update) {
                            sender.sendMessage(stringTable[intTable[34]]);
                            sender.sendMessage(stringTable[intTable[35]]);
                            sender.sendMessage((new StringBuilder().append(stringTable[intTable[36]]).append(main.version).append(stringTable[intTable[37]]).append(UltimateAutoRestart.latestUpdate).append(stringTable[intTable[38]]).toString()));
                            // The prefix here is stringTable[intTable[15]]; the same intTable
                            // entry also serves as the colour-code character throughout this
                            // method.
                            sender.sendMessage((new StringBuilder().append(stringTable[intTable[15]]).append(UltimateAutoRestart.downloadLink).toString()));
                            sender.sendMessage((new StringBuilder().append(stringTable[intTable[39]]).append(UltimateAutoRestart.downloadLink2).toString()));
                            sender.sendMessage(stringTable[intTable[40]]);
                        } else {
                            // Shown when no newer version is flagged; the current version sits
                            // between two fixed texts.
                            sender.sendMessage(stringTable[intTable[41]]);
                            sender.sendMessage((new StringBuilder().append(stringTable[intTable[42]]).append(main.version).append(stringTable[intTable[43]]).toString()));
                            sender.sendMessage(stringTable[intTable[44]]);
                        }
                    } else {
                        List<String> ne = main.configHandler.getConfigC().getStringList(stringTable[intTable[45]]);
                        for (String str : ne) {
                            String nei = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                            sender.sendMessage(nei);
                        }
                    }
                } else if (args[intTable[0]].equalsIgnoreCase(stringTable[intTable[46]])) {
                    // This subcommand stops the scheduled restart.
                    if (sender.hasPermission(stringTable[intTable[47]])) {

                        // Different lists tell apart a stop that cancelled a running countdown and
                        // a request made when nothing was scheduled.
                        if (main.running) {
                            List<String> terminate = main.configHandler.getConfigC().getStringList(stringTable[intTable[48]]);
                            for (String str : terminate) {
                                String termi = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                                sender.sendMessage(termi);
                            }
                            // rebootTask is only cancelled while running is true.
                            main.rebootTask.cancel();
                        } else {
                            List<String> nd = main.configHandler.getConfigC().getStringList(stringTable[intTable[49]]);
                            for (String str : nd) {
                                String ndi = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                                sender.sendMessage(ndi);
                            }
                        }
                        // Cleared on both branches, so afterwards the no-argument status shows the
                        // configured not-scheduled text instead of a formatted interval.
                        main.running = false;
                    } else {
                        List<String> np = main.configHandler.getConfigC().getStringList(stringTable[intTable[50]]);
                        for (String str : np) {
                            String npi = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                            sender.sendMessage(npi);
                        }
                    }
                } else if (args[intTable[0]].equalsIgnoreCase(stringTable[intTable[51]])) {
                    // This subcommand resends the countdown status on request, under its own
                    // permission.
                    if (sender.hasPermission(stringTable[intTable[52]])) {

                        // The placeholder is chosen the same way as in the no-argument path, but
                        // the fallback text comes from a separate config key.
                        if (main.running) {
                            placeholder = UARSecondsFormat.convert(main.interval);
                        } else {
                            placeholder = ChatColor.translateAlternateColorCodes((char) intTable[15], main.configHandler.getConfigC().getString(stringTable[intTable[53]]));
                        }

                        // Non-player senders get one dedicated list and return early, so the title
                        // and action bar code below is reached by players only.
                        if (!(sender instanceof Player)) {
                            List<String> rno = main.configHandler.getConfigC().getStringList(stringTable[intTable[54]]);
                            for (String str : rno) {
                                String template = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                                template = template.replace(stringTable[intTable[55]], placeholder);
                                sender.sendMessage(template);
                            }
                            return true;
                        }

                        // Chat output follows the same API switch as the no-argument path, with
                        // its own message list and token.
                        if (UltimateAutoRestartAPI.isChatOnRequestEnabled()) {
                            List<String> remind = main.configHandler.getConfigC().getStringList(stringTable[intTable[56]]);
                            for (String str : remind) {
                                String template = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                                template = template.replace(stringTable[intTable[57]], placeholder);
                                sender.sendMessage(template);
                            }
                        }

                        if (UltimateAutoRestartAPI.isTitleOnRequestEnabled() && sender instanceof Player) {
                            Player ts = (Player) sender;
                            String title = ChatColor.translateAlternateColorCodes((char) intTable[15], main.configHandler.getConfigC().getString(stringTable[intTable[58]]).replace(stringTable[intTable[59]], placeholder));
                            String subtitle = ChatColor.translateAlternateColorCodes((char) intTable[15], main.configHandler.getConfigC().getString(stringTable[intTable[60]]).replace(stringTable[intTable[61]], placeholder));
                            ts.sendTitle(title, subtitle);
                        }

                        if (UltimateAutoRestartAPI.isActionbarOnRequestEnabled() && sender instanceof Player) {
                            Player ab = (Player) sender;
                            // Replaces the same token slot, stringTable[intTable[63]], as the
                            // no-argument action bar does.
                            String actionbar = ChatColor.translateAlternateColorCodes((char) intTable[15], main.configHandler.getConfigC().getString(stringTable[intTable[62]]).replace(stringTable[intTable[63]], placeholder));
                            ActionBar.sendActionBar(ab, actionbar);
                        }
                    }
                }

            } else if (intsEqual(args.length, intTable[2])) {

                // Two arguments: the first names the subcommand, and the second must pass
                // UARIntChecker.isInt and be greater than zero. For example, 300 passes both
                // checks, goes into the confirmation list and becomes the new interval. 0 or -5
                // fail isPositive and get the rejection list. Text that isInt rejects gets a third
                // list with the raw text put in.
                if (args[intTable[0]].equalsIgnoreCase(stringTable[intTable[64]])) {
                    if (sender.hasPermission(stringTable[intTable[65]])) {
                        if (UARIntChecker.isInt(args[intTable[1]])) {
                            // Parsing happens only after UARIntChecker.isInt has accepted the
                            // text.
                            int newInt = Integer.parseInt(args[intTable[1]]);

                            if (isPositive(newInt)) {
                                List<String> atemp = main.configHandler.getConfigC().getStringList(stringTable[intTable[66]]);
                                for (String str : atemp) {
                                    String atempi = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                                    // The argument string as typed is put into the message, not
                                    // the parsed number.
                                    atempi = atempi.replace(stringTable[intTable[67]], args[intTable[1]]);
                                    sender.sendMessage(atempi);
                                }

                                // A running countdown's task is cancelled before startCounter, so
                                // the earlier task is stopped before a new countdown is started
                                // with the new interval.
                                if (main.running) {
                                    main.rebootTask.cancel();
                                    main.interval = newInt;
                                    main.countdownUtils.startCounter();
                                } else {
                                    main.interval = newInt;
                                    main.countdownUtils.startCounter();
                                }
                                // intTable[1] is 1, so this always sets running to true, and later
                                // status requests show the formatted interval.
                                main.running = intTable[1] != 0;
                            } else {
                                // Reached for zero and negative numbers; nothing changes, and only
                                // the configured list is sent.
                                List<String> atn = main.configHandler.getConfigC().getStringList(stringTable[intTable[68]]);
                                for (String str : atn) {
                                    String atni = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                                    sender.sendMessage(atni);
                                }
                            }
                        } else {
                            List<String> atni = main.configHandler.getConfigC().getStringList(stringTable[intTable[69]]);
                            for (String str : atni) {
                                String atnii = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                                atnii = atnii.replace(stringTable[intTable[70]], args[intTable[1]]);
                                sender.sendMessage(atnii);
                            }
                        }
                    } else {
                        // A sender without the permission gets the denial list, and the interval
                        // stays as it was.
                        List<String> na = main.configHandler.getConfigC().getStringList(stringTable[intTable[71]]);
                        for (String str : na) {
                            String nai = ChatColor.translateAlternateColorCodes((char) intTable[15], str);
                            sender.sendMessage(nai);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fills stringTable once when the class loads. The array size comes from intTable[72], and
     * each slot is addressed through intTable, so the order of the assignments does not matter.
     * For instance, slot intTable[15] is filled late. Each entry comes from decryptAes, decodeXor
     * or decryptDes, called with a Base64 payload and a key string.
     */
    private static void initStringTable() {
        stringTable = new String[intTable[72]];
        stringTable[intTable[0]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[1]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[2]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[3]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[4]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[5]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[6]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[7]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[8]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[9]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[10]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[11]] = decryptAes(
                "",
                ""
        );
        stringTable[intTable[12]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[13]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[14]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[16]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[17]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[18]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[19]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[20]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[21]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[22]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[23]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[24]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[25]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[26]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[27]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[28]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[29]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[30]] = decodeXor(
                "",
                ""
        );
        stringTable[intTable[31]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[32]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[33]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[34]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[35]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[36]] = decryptAes(
                "",
                ""
        );
        stringTable[intTable[37]] = decryptAes(
                "",
                ""
        );
        stringTable[intTable[38]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[15]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[39]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[40]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[41]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[42]] = decodeXor(
                "",
                ""
        );
        stringTable[intTable[43]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[44]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[45]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[46]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[47]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[48]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[49]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[50]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[51]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[52]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[53]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[54]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[55]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[56]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[57]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[58]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[59]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[60]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[61]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[62]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[63]] = decryptAes(
                "",
                ""
        );

        stringTable[intTable[64]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[65]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[66]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[67]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[68]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[69]] = decryptDes(
                "",
                ""
        );

        stringTable[intTable[70]] = decodeXor(
                "",
                ""
        );

        stringTable[intTable[71]] = decryptAes(
                "",
                ""
        );

    }

    /**
     * Builds the 73-entry table. Entries 0 to 3 use string lengths, and the rest are int
     * expressions of XOR, plus and minus. In Java, ^ binds more loosely than + and -, so a + b ^ c
     * + d means (a + b) ^ (c + d).
     */
    private static void initIntTable() {
        // Length 73 covers indices 0 to 72, and entry 72 in turn sizes stringTable.
        intTable = new int[73];
        // Entry 0 is the index of the first command argument and the start value of both counters
        // in decodeXor.
        intTable[0] = (0x41 ^ 0x21 ^ (0x90 ^ 0xb2)) & (38 + 91 - 101 + 192 ^ 32 + 7 - -80 + 39 ^ -" ".length());

        // Entries 1 to 3 are the lengths 1, 2 and 3. The values 1 and 2 are the argument counts
        // onCommand dispatches on, and 2 is also the mode passed to Cipher.init.
        intTable[1] = " ".length();

        intTable[2] = "  ".length();

        intTable[3] = "   ".length();

        intTable[4] = 0x25 ^ 0x21;

        intTable[5] = 0x61 ^ 0x64;

        intTable[6] = 0x6c ^ 0x6a;

        intTable[7] = 127 + 140 - 150 + 64 ^ 98 + 134 - 183 + 129;

        intTable[8] = 0x55 ^ 0x5d;

        intTable[9] = 0x70 ^ 0x44 ^ (0x27 ^ 0x1a);

        intTable[10] = 14 + 129 - 38 + 48 ^ 137 + 12 - 50 + 48;

        intTable[11] = 86 + 65 - 93 + 78 ^ 126 + 45 - 129 + 89;

        intTable[12] = 0xb7 ^ 0x8c ^ (0x8f ^ 0xb8);

        intTable[13] = 0xd2 ^ 0xa3 ^ (0xdb ^ 0xa7);

        intTable[14] = 0xcb ^ 0xc5;

        intTable[15] = 0 ^ 0x45 ^ (0x6d ^ 0xe);

        intTable[16] = 0xa1 ^ 0xb7 ^ (0x2d ^ 0x34);

        intTable[17] = 0x64 ^ 0x74;

        intTable[18] = 0 ^ 0x11;

        intTable[19] = 0x1d ^ 0x59 ^ (0x7d ^ 0x2b);

        intTable[20] = 0x77 ^ 0x4e ^ (0x69 ^ 0x43);

        intTable[21] = 0x66 ^ 0x72;

        intTable[22] = 0x8d ^ 0x98;

        intTable[23] = 0x67 ^ 0x22 ^ (0x3c ^ 0x6f);

        intTable[24] = 0x5b ^ 0x4c;

        intTable[25] = 125 + 12 - -18 + 20 ^ 94 + 133 - 221 + 177;

        intTable[26] = 0xb8 ^ 0xa9 ^ (0x53 ^ 0x5b);

        intTable[27] = 0x1a ^ 0;

        intTable[28] = 76 + 25 - -24 + 12 ^ 142 + 128 - 166 + 42;

        intTable[29] = 0x66 ^ 0x3f ^ (0xd0 ^ 0x95);

        intTable[30] = 0x35 ^ 0x28;

        intTable[31] = 0x2b ^ 0x35;

        intTable[32] = 0x22 ^ 0x3d;

        intTable[33] = 0x4a ^ 0x6a;

        intTable[34] = 22 + 110 - -7 + 6 ^ 24 + 52 - -30 + 70;

        intTable[35] = 0xa6 ^ 0x84;

        intTable[36] = 0x88 ^ 0xab;

        intTable[37] = 0x4b ^ 0x6f;

        intTable[38] = 0xf7 ^ 0xb6 ^ (0x39 ^ 0x5d);

        intTable[39] = 0x9a ^ 0xbd;

        intTable[40] = 0xad ^ 0x85;

        intTable[41] = 0xb0 ^ 0x99;
        intTable[42] = 0x4f ^ 8 ^ (0x57 ^ 0x3a);

        intTable[43] = 0x8f ^ 0xa4;

        intTable[44] = 0x9e ^ 0xa6 ^ (0x66 ^ 0x72);

        intTable[45] = 0x29 ^ 4;

        intTable[46] = 0x6b ^ 0x49 ^ (0xbb ^ 0xb7);
        intTable[47] = 0x33 ^ 0x1c;

        intTable[48] = 58 + 131 - 74 + 74 ^ 113 + 7 - -21 + 0;
        intTable[49] = 0xe5 ^ 0xc4 ^ (0x3b ^ 0x2b);

        intTable[50] = 0xb4 ^ 0x96 ^ (0x9f ^ 0x8f);
        intTable[51] = 0xf1 ^ 0xbe ^ (0x5d ^ 0x21);
        intTable[52] = 0xe0 ^ 0xc6 ^ (0x9b ^ 0x89);
        intTable[53] = 0xfa ^ 0xaf ^ (0x76 ^ 0x16);

        intTable[54] = 120 + 132 - 243 + 137 ^ 104 + 17 - -37 + 6;

        intTable[55] = 0xa6 ^ 0x91;

        intTable[56] = 0x4c ^ 0x74;

        intTable[57] = 0xb0 ^ 0xc7 ^ (0x77 ^ 0x39);

        intTable[58] = 0x9f ^ 0xa5;

        intTable[59] = 0xf8 ^ 0xa9 ^ (0xcb ^ 0xa1);

        intTable[60] = 0x30 ^ 0x3a ^ (0xa6 ^ 0x90);

        intTable[61] = 149 + 69 - 108 + 78 ^ 15 + 3 - -69 + 42;

        intTable[62] = 42 + 56 - -27 + 15 ^ 59 + 84 - 19 + 54;
        intTable[63] = 0xf9 ^ 0x80 ^ (0x14 ^ 0x52);
        intTable[64] = 55 + 81 - 14 + 80 ^ 54 + 121 - 110 + 73;
        intTable[65] = 0xe9 ^ 0xa8;
        intTable[66] = 81 + 106 - 115 + 163 ^ 114 + 159 - 124 + 20;

        intTable[67] = 0xa8 ^ 0xbe ^ (0x6d ^ 0x38);

        intTable[68] = 156 + 35 - 130 + 184 ^ 47 + 109 - 39 + 60;
        intTable[69] = 0xfd ^ 0xb8;
        intTable[70] = 13 + 69 - 31 + 82 ^ 5 + 23 - 13 + 180;
        intTable[71] = 98 + 243 - 108 + 11 ^ 40 + 56 - 70 + 153;
        // The last entry gives the length of stringTable in initStringTable.
        intTable[72] = 0xad ^ 0x91 ^ (0x3d ^ 0x49);
    }

    /**
     * Small predicates used by onCommand and decodeXor in place of direct comparisons; isPositive
     * turns away zero as well as negative values.
     */
    private static boolean isPositive(final int i) {
        return i > 0;
    }

    private static boolean isZero(final int i) {
        return i == 0;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean intsEqual(final int n, final int n2) {
        return n == n2;
    }

    /**
     * Hashes the UTF-8 bytes of s2 with MessageDigest to get the key, Base64-decodes s, decrypts
     * it and reads the result back as UTF-8. Any exception, whether from lookup, the key or
     * padding, is printed and turned into a null return. A failed entry therefore leaves its
     * stringTable slot null and does not stop the class from loading.
     */
    private static String decryptAes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // intTable[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(UARCommands.intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes s into a UTF-8 string, then XORs each char with a char of str, cycling
     * through str by n modulo its length. With a key of length 3, the input chars use key
     * positions n%3, (n+1)%3 and (n+2)%3, then wrap around. The output has exactly as many chars
     * as the decoded input. Unlike the two cipher decoders it catches nothing, so a malformed
     * payload throws out of the static initializer.
     */
    private static String decodeXor(String s, final String str) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = str.toCharArray();
        int n = UARCommands.intTable[0];
        final char[] charArray2 = s.toCharArray();
        // Both i and n start at intTable[0] and go up together, one step per input char.
        for (int length = charArray2.length, i = UARCommands.intTable[0]; isLessThan(i, length); ++i) {
            // The XOR of two chars is an int, so it is cast back to char before it is appended.
            sb.append((char) (charArray2[i] ^ charArray[n % charArray.length]));
            ++n;
        }
        return String.valueOf(sb);
    }

    /**
     * Follows the same steps as decryptAes, but with a DES cipher and a key cut to intTable[8]
     * bytes. Failures are likewise printed and return null.
     */
    private static String decryptDes(final String s, final String s2) {
        try {
            // Arrays.copyOf truncates a longer digest and zero-pads a shorter one, so the key
            // always has exactly intTable[8] bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), UARCommands.intTable[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(UARCommands.intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static {
        // The order matters: initStringTable and all three decoders index intTable, so building
        // the strings first would dereference a null intTable.
        initIntTable();
        initStringTable();
    }
}
