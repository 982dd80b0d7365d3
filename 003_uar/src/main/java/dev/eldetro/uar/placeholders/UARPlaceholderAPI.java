/*
 * Registers a PlaceholderAPI expansion that answers two identifiers for a non-null player, both
 * from the main plugin's interval: one gives the raw integer and the other the UARSecondsFormat
 * form. The identifier, the author, the reply for a null player and both matched identifiers are
 * decoded into a static string table at class load and indexed through a parallel int table. The
 * version comes from main, and unknown identifiers return null.
 */
package dev.eldetro.uar.placeholders;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.utils.UARSecondsFormat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class UARPlaceholderAPI extends PlaceholderExpansion {

    public UARPlaceholderAPI(UltimateAutoRestart main) { this.main = main; }

    private UltimateAutoRestart main;

    /**
     * Works out at class load to the values 1, 0, 2, 3, 4, 5 and 8, in that order.
     */
    private static int[] ints;
    private static String[] strings;

    static {
        // The int table comes first, because the string table takes its size from ints[5] and the
        // decoders read ints[1], ints[2] and ints[6].
        UARPlaceholderAPI.initIntConstants();
        UARPlaceholderAPI.initStringConstants();
    }

    @Override
    public String getIdentifier() { return UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[0]]; }

    @Override
    public String getAuthor() { return UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[1]]; }

    @Override
    public String getVersion() { return main.version; }

    @Override
    public boolean persist() {
        // ints[0] is 1, so this method and canRegister always return true.
        return UARPlaceholderAPI.ints[0] != 0;
    }

    @Override
    public boolean canRegister() { return UARPlaceholderAPI.ints[0] != 0; }

    @Override
    public String onPlaceholderRequest (Player p, String identifier) {
        // A null player gets the fixed string at strings[2] rather than null.
        if (UARPlaceholderAPI.isNull(p)) return UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[2]];

        // Matching ignores case; the first identifier gives the interval as a plain number, so 90
        // becomes "90".
        if (UARPlaceholderAPI.isNonZero(identifier.equalsIgnoreCase(UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[3]]) ? 1 : 0) ) return Integer.toString(main.interval);

        // The second identifier sends the same interval through UARSecondsFormat.convert.
        if (UARPlaceholderAPI.isNonZero(identifier.equalsIgnoreCase(UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[4]]) ? 1 : 0) ) return UARSecondsFormat.convert(main.interval);

        // Returning null tells PlaceholderAPI that this expansion does not handle the identifier.
        return null;
    }

    private static void initIntConstants() {
        UARPlaceholderAPI.ints = new int[7];
        UARPlaceholderAPI.ints[0] = 0 ^ 1;
        // Both XOR groups reduce to 73, and -ints[0] is -1, so the right side is 73 ^ -1 = ~73,
        // and 73 & ~73 = 0.
        UARPlaceholderAPI.ints[1] = (78 ^ 60 ^ (91 ^ 96)) & (69 ^ 120 ^ (225 ^ 149) ^ -UARPlaceholderAPI.ints[0]);
        UARPlaceholderAPI.ints[2] = UARPlaceholderAPI.ints[0] ^ 3;
        UARPlaceholderAPI.ints[3] = UARPlaceholderAPI.ints[2] ^ 1;
        UARPlaceholderAPI.ints[4] = 194 ^ 198;
        UARPlaceholderAPI.ints[5] = UARPlaceholderAPI.ints[3] + 2;
        UARPlaceholderAPI.ints[6] = 56 ^ 48;
    }

    private static void initStringConstants() {
        // ints[5] is 5, giving slots 0 to 4, each written once.
        UARPlaceholderAPI.strings = new String[UARPlaceholderAPI.ints[5]];
        UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[1]] = UARPlaceholderAPI.decodeXor("", "");
        UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[0]] = UARPlaceholderAPI.decodeCipher("", "");
        UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[2]] = UARPlaceholderAPI.decodeXor("", "");
        UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[3]] = UARPlaceholderAPI.decodeDes("", "");
        UARPlaceholderAPI.strings[UARPlaceholderAPI.ints[4]] = UARPlaceholderAPI.decodeXor("", "");
    }

    private static boolean isNull(Object x) {
        return x == null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    // Decrypts a Base64 string with a key derived from the digest of the given key.
    private static String decodeCipher(String s, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // ints[2] = 2 is Cipher.DECRYPT_MODE.
            cipher.init(UARPlaceholderAPI.ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception value) {
            // A failure is printed and gives null, so the affected slot holds null, and so does
            // any getter that reads it.
            value.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 string with DES, using the first bytes of the key's digest.
    private static String decodeDes(String s, String secret) {
        try {
            // ints[6] = 8 cuts the digest to the 8 bytes a DES key requires.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), UARPlaceholderAPI.ints[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(UARPlaceholderAPI.ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64 string whose characters were XOR-ed with the repeating key.
    private static String decodeXor(String n, String value) {
        // After Base64 decoding as UTF-8, each char is XOR-ed with the key char at keyIndex modulo
        // the key length, starting from ints[1] = 0.
        n = new String(Base64.getDecoder().decode(n.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] charArray = value.toCharArray();
        int keyIndex = UARPlaceholderAPI.ints[1];
        char[] chars = n.toCharArray();
        int length = chars.length;
        for (int i = UARPlaceholderAPI.ints[1]; UARPlaceholderAPI.isLessThan(i, length); ++i) {
            char ch = chars[i];
            stringBuilder.append((char)(ch ^ charArray[keyIndex % charArray.length]));
            keyIndex++;
        }
        return String.valueOf(stringBuilder);
    }

}
