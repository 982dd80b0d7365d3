/*
 * Manages the plugin's YAML configuration through the main plugin object: it copies the bundled
 * resource when the file is missing, and it loads, reloads and saves the main plugin's configC
 * field. At class load a static initializer builds an int table and then a string table, and every
 * resource name and console message below is looked up as strings[ints[k]]. Load and save failures
 * print three console lines and a stack trace instead of propagating.
 */
package dev.eldetro.uar.config;

import dev.eldetro.uar.UltimateAutoRestart;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class UARConfig {

    /**
     * Filled once at class load, and every entry works out to its own position, 0 through 8, so
     * ints[k] equals k.
     */
    private static int[] ints;
    private static String[] strings;

    static {
        // The int table has to be built first, because the string table takes its size from
        // ints[7] and the decoders read ints[0], ints[2] and ints[8].
        UARConfig.initIntConstants();
        UARConfig.initStringConstants();
    }

    private UltimateAutoRestart main;
    public UARConfig(UltimateAutoRestart main) { this.main = main; }

    /**
     * Returns whatever object the main plugin holds right now; reloadConfigC swaps in a new
     * object, so a reference fetched earlier goes stale.
     */
    public YamlConfiguration getConfigC() { return main.configC; }

    public void createConfigurations() {
        // Runs only when the file is absent: exists() maps to 1 or 0, and isZero turns 0 into
        // "missing". The resource at strings[0] is then copied with replace false, since ints[0]
        // is 0.
        if (UARConfig.isZero(main.config.exists() ? 1 : 0))
            main.saveResource(UARConfig.strings[UARConfig.ints[0]], UARConfig.ints[0] != 0);
    }

    /**
     * This loads your config
     */
    public void loadYAML() {
        try {
            main.configC.load(main.config);
        } catch (IOException | InvalidConfigurationException e) {
            // On an unreadable or malformed file, three console lines and then the stack trace are
            // printed and nothing is rethrown, so callers cannot tell that the load failed.
            Bukkit.getConsoleSender().sendMessage(UARConfig.strings[UARConfig.ints[1]]);
            Bukkit.getConsoleSender().sendMessage(UARConfig.strings[UARConfig.ints[2]]);
            Bukkit.getConsoleSender().sendMessage(UARConfig.strings[UARConfig.ints[3]]);
            e.printStackTrace();
        }
    }

    /**
     * Reload Config object
     */
    public void reloadConfigC() {
        // Unlike loadYAML, this builds a new object instead of loading into the existing one.
        main.configC = YamlConfiguration.loadConfiguration(main.config);
    }

    /**
     * This save your config
     */
    public void saveConfigC() {
        try {
            // Writes the in-memory configC back to the file; an IOException is reported the same
            // way as in loadYAML and then swallowed.
            main.configC.save(main.config);
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage(UARConfig.strings[UARConfig.ints[4]]);
            Bukkit.getConsoleSender().sendMessage(UARConfig.strings[UARConfig.ints[5]]);
            Bukkit.getConsoleSender().sendMessage(UARConfig.strings[UARConfig.ints[6]]);
            e.printStackTrace();
        }
    }

    private static void initIntConstants() {
        UARConfig.ints = new int[9];
        // 100 ^ 115 is 23 and 3 & ~23 is 0; the next three entries chain from it: 0 ^ 1 = 1, 1 ^ 3
        // = 2, 2 ^ 1 = 3.
        UARConfig.ints[0] = (0 ^ 3) & ~(100 ^ 115);
        UARConfig.ints[1] = UARConfig.ints[0] ^ 1;
        UARConfig.ints[2] = UARConfig.ints[1] ^ 3;
        UARConfig.ints[3] = UARConfig.ints[2] ^ 1;
        UARConfig.ints[4] = 75 ^ 79;
        // 155 ^ 158 = 5; the next line works out the same way, 112 ^ 118 = 6.
        UARConfig.ints[5] = (3 + 79 + 34 + 39) ^ (1 + 141 - 94 + 110);
        UARConfig.ints[6] = 104 ^ 24 ^ (219 ^ 173);
        UARConfig.ints[7] = 63 ^ 56;
        UARConfig.ints[8] = (162 + 138 - 220 + 86) ^ (166 + 102 - 157 + 63);
    }

    private static void initStringConstants() {
        // Seven slots, indexes 0 to 6, each written once by one of three decoders; a slot whose
        // decoder fails holds null.
        UARConfig.strings = new String[UARConfig.ints[7]];
        UARConfig.strings[UARConfig.ints[0]] = UARConfig.decodeXor("", "");
        UARConfig.strings[UARConfig.ints[1]] = UARConfig.decodeCipher("", "");
        UARConfig.strings[UARConfig.ints[2]] = UARConfig.decodeDes("", "");
        UARConfig.strings[UARConfig.ints[3]] = UARConfig.decodeXor("", "");
        UARConfig.strings[UARConfig.ints[4]] = UARConfig.decodeDes("", "");
        UARConfig.strings[UARConfig.ints[5]] = UARConfig.decodeDes("", "");
        UARConfig.strings[UARConfig.ints[6]] = UARConfig.decodeCipher("", "");
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    // Decrypts a Base64 string with a key derived from the digest of the given key.
    private static String decodeCipher(String s, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(UARConfig.ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            // Any failure is printed and null is returned, so class initialization goes on with a
            // null slot.
            ignored.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 string with DES, using the first bytes of the key's digest.
    private static String decodeDes(String s, String secret) {
        try {
            // ints[8] works out to 166 ^ 174 = 8, which cuts the digest to the 8 bytes a DES key
            // requires.
            SecretKeySpec desKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), UARConfig.ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(UARConfig.ints[2], desKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64 string whose characters were XOR-ed with the repeating key.
    private static String decodeXor(String n, String value) {
        // The input is Base64-decoded and read as UTF-8 first, so the XOR below works on UTF-16
        // chars rather than raw bytes.
        n = new String(Base64.getDecoder().decode(n.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] charArray = value.toCharArray();
        int keyIndex = UARConfig.ints[0];
        char[] chars = n.toCharArray();
        int length = chars.length;
        for (int i = UARConfig.ints[0]; UARConfig.isLessThan(i, length); ++i) {
            char ch = chars[i];
            // The key repeats through keyIndex modulo its length: with a two-char key, chars 0, 1
            // and 2 use key chars 0, 1 and 0.
            stringBuilder.append((char)(ch ^ charArray[keyIndex % charArray.length]));
            keyIndex++;
        }
        return String.valueOf(stringBuilder);
    }
}
