/*
 * Runs restart commands after a short delay, taking each line of a string list from the plugin's
 * config and sorting it by prefix. Lines with one prefix have a substring replaced and are sent as
 * a plugin message through an online player. Lines with a second prefix are skipped, and every
 * other line is dispatched as a console command one further delay later. The config key, prefixes,
 * replacement text and channel come from a static table that the private decoding helpers fill
 * when the class loads.
 */
package dev.eldetro.uar.tasks;

import dev.eldetro.uar.UltimateAutoRestart;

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
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UARRestartCommands {

    private UltimateAutoRestart main;

    public UARRestartCommands(final UltimateAutoRestart instance) {
        this.main = instance;
    }

    public void runRestartCommands() {
        // The outer task waits 5 ticks before reading the config, so the list is read when the
        // task runs, not when runRestartCommands is called.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (final String line : main.configHandler.getConfigC().getStringList(strings[0])) {
                    if (line.startsWith(strings[1])) {
                        Boolean isFirst = true;
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(b);
                        try {
                            // writeUTF prefixes the text with a two-byte length, so a line whose
                            // modified UTF-8 form passes 65535 bytes throws
                            // UTFDataFormatException, which the catch below prints.
                            out.writeUTF(line.replace(strings[2], strings[3]));
                            // Only the first online player is needed to carry the plugin message
                            for (Player player : main.getServer().getOnlinePlayers()) {
                                // With nobody online this loop body never runs, and the message
                                // for this line is dropped without a retry.
                                if (isFirst) {
                                    player.sendPluginMessage(main, strings[4], b.toByteArray());
                                    isFirst = false;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (!line.startsWith(strings[5])) {
                        // Each console line gets its own task, 5 ticks after the outer task, so
                        // every dispatched line targets the same tick, about 10 ticks after the
                        // call.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), line);
                            }
                        }.runTaskLater(main, 5);
                    }
                }
            }
        }.runTaskLater(main, 5);
    }

    // Encoded strings, decoded once when the class loads.
    private static String[] strings;

    static {
        // Six slots, each read by index in runRestartCommands; a decryptAes or decryptDes call
        // that fails leaves null in its slot.
        strings = new String[6];
        strings[0] = decryptAes("", "");
        strings[1] = decodeXor("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decodeXor("", "");
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each char with the key char at its
     * position modulo key length, so with a 3-char key the fourth char reuses key[0].
     */
    private static String decodeXor(String str, String keyString) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] key = keyString.toCharArray();
        int ki = 0;
        for (char c : str.toCharArray()) {
            sb.append((char) (c ^ key[ki % key.length]));
            ki++;
        }
        return String.valueOf(sb);
    }


    /**
     * Hashes passKey, keeps the first 8 bytes of the digest as the DES key, decrypts the
     * Base64-decoded data and reads it as UTF-8.
     */
    private static String decryptDes(String data, String passKey) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(passKey.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and the method returns null instead of throwing.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as decryptDes, but the whole digest is the key and the algorithm names come from
     * the call arguments; errors also yield null.
     */
    private static String decryptAes(String data, String passKey) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(passKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
