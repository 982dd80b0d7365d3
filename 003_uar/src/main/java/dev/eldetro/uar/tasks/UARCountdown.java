/*
 * Runs the restart countdown. startCounter sets main.running and stores a 20-tick timer in
 * main.rebootTask. Each run takes one second off main.interval. At configured seconds it announces
 * the remaining time by console, chat, title and action bar, plays a sound, dispatches timed
 * console commands and forwards timed bungee commands. Config keys, placeholders and the channel
 * name come from a static strings array, built once in the static initialiser and indexed through
 * intConstants. When interval reaches zero, the task clears running, runs the restart commands and
 * cancels itself through main.rebootTask.
 */
package dev.eldetro.uar.tasks;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.api.UltimateAutoRestartAPI;
import dev.eldetro.uar.utils.ActionBar;
import dev.eldetro.uar.utils.UARSecondsFormat;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UARCountdown {
    private final UltimateAutoRestart main;

    public void startCounter() {
        main.running = true;
        main.rebootTask = main.getServer().getScheduler().runTaskTimer(main, new Runnable() {
            // Both arrays are static, filled once per class initialisation, and shared by every
            // helper and every run.
            private static String[] strings;
            private static int[] intConstants;

            static {
                // Order matters here. initStrings and all three decoders index through
                // intConstants, so intConstants must be filled first.
                initIntConstants();
                initStrings();
            }

            private static void initIntConstants() {
                // intConstants holds eighteen entries. initStrings also sizes the strings array
                // from intConstants[17].
                intConstants = new int[18];
                intConstants[0] = " ".length();
                intConstants[1] = (0x76 ^ 0x33) & ~(0x4E ^ 0xB);
                intConstants[2] = 44 + 22 - -40 + 56 ^ 81 + 92 - 69 + 28;
                intConstants[3] = "  ".length();
                intConstants[4] = "   ".length();
                intConstants[5] = 0xB1 ^ 0x88 ^ 0xBA ^ 0x87;
                intConstants[6] = 0x3B ^ 0x3E;
                intConstants[7] = 0x13 ^ 0x5C ^ 0x88 ^ 0xC1;
                intConstants[8] = 0x25 ^ 0x22;
                intConstants[9] = 0xE8 ^ 0xA3 ^ 0x13 ^ 0x50;
                intConstants[10] = 0x50 ^ 0x59;
                intConstants[11] = 0x5D ^ 0x14 ^ 0xD0 ^ 0x93;
                intConstants[12] = 0x8B ^ 0x80;
                intConstants[13] = 0xB8 ^ 0x8A ^ 0x81 ^ 0xBF;
                intConstants[14] = 0x4B ^ 0x46;
                intConstants[15] = 146 + 64 - 28 + 18 ^ 102 + 108 - 123 + 111;
                intConstants[16] = 86 + 102 - 130 + 114 ^ 140 + 92 - 161 + 92;
                intConstants[17] = 0x95 ^ 0x85;
            }

            private static String decryptDesTruncatedKey(final String data, final String secret) {
                try {
                    // The digest is truncated to intConstants[9] bytes before it becomes the DES
                    // key.
                    final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
                    final Cipher cipher = Cipher.getInstance("DES");
                    // intConstants[3] is two (the length of a two-space string), which is the
                    // value of Cipher.DECRYPT_MODE.
                    cipher.init(intConstants[3], key);
                    return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                } catch (final Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // isNonZero, isLessThan and isZero wrap plain comparisons. The pattern isNonZero(flag
            // ? 1 : 0) used below amounts to testing flag directly.
            private static boolean isNonZero(final int n) {
                return n != 0;
            }

            private static boolean isLessThan(final int n, final int n2) {
                return n < n2;
            }

            // Unlike decryptDesTruncatedKey, the whole digest becomes the key without truncation.
            // Any exception likewise prints its stack trace and returns null.
            private static String decryptFullKey(final String data, final String secret) {
                try {
                    final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
                    final Cipher cipher = Cipher.getInstance("");
                    cipher.init(intConstants[3], key);
                    return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                } catch (final Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Every slot is written through an intConstants index. Entries returned as null by a
            // failing decryptor stay null in the array.
            private static void initStrings() {
                strings = new String[intConstants[17]];
                strings[intConstants[1]] = decryptFullKey("", "");
                strings[intConstants[0]] = decryptDesTruncatedKey("", "");
                strings[intConstants[3]] = decryptFullKey("", "");
                strings[intConstants[4]] = decryptDesTruncatedKey("", "");
                strings[intConstants[5]] = decryptDesTruncatedKey("", "");
                strings[intConstants[6]] = decodeXor("", "");
                strings[intConstants[7]] = decryptDesTruncatedKey("", "");
                strings[intConstants[8]] = decryptDesTruncatedKey("", "");
                strings[intConstants[9]] = decodeXor("", "");
                strings[intConstants[10]] = decodeXor("", "");
                strings[intConstants[11]] = decryptDesTruncatedKey("", "");
                strings[intConstants[12]] = decryptFullKey("", "");
                strings[intConstants[13]] = decodeXor("", "");
                strings[intConstants[14]] = decryptDesTruncatedKey("", "");
                strings[intConstants[15]] = decodeXor("", "");
                strings[intConstants[16]] = decodeXor("", "");
            }

            // Base64-decodes the data to text, then XORs each character with the secret's
            // characters, cycling through them. With a three-character secret, data characters 0,
            // 1, 2 and 3 use key characters 0, 1, 2 and 0.
            private static String decodeXor(String data, final String secret) {
                data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                final StringBuilder sb = new StringBuilder();
                final char[] keyChars = secret.toCharArray();
                // keyIndex and i start from the same constant and advance together, so each key
                // position follows the data position.
                int keyIndex = intConstants[1];
                final char[] dataChars = data.toCharArray();
                for (int length = dataChars.length, i = intConstants[1]; isLessThan(i, length); ++i) {
                    final char c = dataChars[i];
                    sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
                    ++keyIndex;
                }
                return String.valueOf(sb);
            }

            private static boolean isZero(final int n) {
                return n == 0;
            }

            @Override
            public void run() {
                // intConstants[0] is one (the length of a one-space string), so each run removes
                // one second.
                main.interval -= intConstants[0];

                // The whole announcement block runs only when the configured list contains the
                // remaining seconds as text. For example, interval 30 matches the entry "30".
                if (isNonZero(main.configHandler.getConfigC().getStringList(strings[intConstants[1]]).contains(Integer.toString(main.interval)) ? 1 : 0)) {
                    if (isNonZero(UltimateAutoRestart.includeConsole ? 1 : 0)) {
                        // The placeholder is replaced before the color codes are translated. Codes
                        // in the formatted time are therefore translated too.
                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes((char) intConstants[2], main.configHandler.getConfigC().getString(strings[intConstants[0]]).replace(strings[intConstants[3]], UARSecondsFormat.convert(main.interval))));
                    }

                    if (isNonZero(UltimateAutoRestartAPI.isChatEnabled() ? 1 : 0)) {
                        for (final Player player : Bukkit.getOnlinePlayers()) {
                            for (final String line : main.configHandler.getConfigC().getStringList(strings[intConstants[4]])) {
                                // Here the order is reversed: each line is translated first, then
                                // the placeholder is replaced. Each configured line goes to every
                                // player as a separate message.
                                player.sendMessage(ChatColor.translateAlternateColorCodes((char) intConstants[2], line).replace(strings[intConstants[5]], UARSecondsFormat.convert(main.interval)));
                            }
                        }
                    }
                    if (isNonZero(UltimateAutoRestartAPI.isTitleEnabled() ? 1 : 0)) {
                        for (final Player player : Bukkit.getOnlinePlayers()) {
                            // Title and subtitle come from two separate keys. Each has its own
                            // placeholder, both filled with the same formatted time.
                            player.sendTitle(ChatColor.translateAlternateColorCodes((char) intConstants[2], main.configHandler.getConfigC().getString(strings[intConstants[6]]).replace(strings[intConstants[7]], UARSecondsFormat.convert(main.interval))), ChatColor.translateAlternateColorCodes((char) intConstants[2], main.configHandler.getConfigC().getString(strings[intConstants[8]]).replace(strings[intConstants[9]], UARSecondsFormat.convert(main.interval))));
                        }
                    }
                    if (isNonZero(UltimateAutoRestartAPI.isActionbarEnabled() ? 1 : 0)) {
                        for (final Player player : Bukkit.getOnlinePlayers()) {
                            ActionBar.sendActionBar(player, ChatColor.translateAlternateColorCodes((char) intConstants[2], main.configHandler.getConfigC().getString(strings[intConstants[10]]).replace(strings[intConstants[11]], UARSecondsFormat.convert(main.interval))));
                        }
                    }
                }
                // A sound plays only when the config flag is true and the remaining seconds appear
                // in the sound list.
                if (isNonZero(main.configHandler.getConfigC().getBoolean(strings[intConstants[12]]) ? 1 : 0) && isNonZero(main.configHandler.getConfigC().getStringList(strings[intConstants[13]]).contains(Integer.toString(main.interval)) ? 1 : 0)) {
                    for (final Player player : Bukkit.getOnlinePlayers()) {
                        try {
                            // Sound.valueOf throws IllegalArgumentException for an unknown name.
                            // Because the catch sits inside the loop, the warning is printed once
                            // per online player.
                            player.playSound(player.getLocation(), Sound.valueOf(main.configHandler.getConfigC().getString(strings[intConstants[14]])), 1.0f, 1.0f);
                        } catch (final IllegalArgumentException e) {
                            Bukkit.getConsoleSender().sendMessage(strings[intConstants[15]]);
                        }
                    }
                }

                if (isNonZero(UltimateAutoRestart.timedCommands.containsKey(main.interval) ? 1 : 0)) {
                    // The command is captured now, so the delayed task does not read main.interval
                    // again when it runs.
                    final String command = UltimateAutoRestart.timedCommands.get(main.interval);
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
                        }
                    }.runTaskLater(main, 1L);
                }

                if (isNonZero(UltimateAutoRestart.timedBungeeCommands.containsKey(main.interval) ? 1 : 0)) {
                    // After the first send, the flag becomes intConstants[0] != 0, which is true,
                    // so later players are skipped. At most one plugin message goes out per run.
                    Boolean sentBungee = intConstants[1] != 0;
                    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    final DataOutputStream out = new DataOutputStream(bytes);
                    try {
                        // Commands whose encoded text exceeds 65535 bytes make writeUTF throw,
                        // landing in the catch below.
                        out.writeUTF(UltimateAutoRestart.timedBungeeCommands.get(main.interval));

                        for (final Player player : main.getServer().getOnlinePlayers()) {
                            if (isZero(sentBungee ? 1 : 0)) {
                                player.sendPluginMessage(main, strings[intConstants[16]], bytes.toByteArray());
                                sentBungee = (intConstants[0] != 0);
                            }
                        }
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }

                // Only an exact zero ends the countdown. running is cleared before the restart
                // commands run, and cancelling the stored handle stops further runs after this one
                // completes.
                if (isZero(main.interval)) {
                    main.running = false;
                    main.restartUtils.runRestartCommands();
                    main.rebootTask.cancel();
                }
            }
        }, 20L, 20L);
    }

    /**
     * The constructor only stores the plugin instance; nothing is scheduled until startCounter is
     * called.
     */
    public UARCountdown(final UltimateAutoRestart main) {
        this.main = main;
    }
}
