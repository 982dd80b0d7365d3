/*
 * Turns a count of seconds into readable text made of hour, minute and second parts. Each part
 * gets a label from a static table and a singular or plural word from static fields of
 * UltimateAutoRestart, and parts are joined with its splitter. A static initializer fills an index
 * table and then a label table. The label entries are decoded from Base64 text, either by XOR with
 * a repeating key or by a cipher keyed from a digest.
 */
package dev.eldetro.uar.utils;

import dev.eldetro.uar.UltimateAutoRestart;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UARSecondsFormat {

    private static int[] indexTable;
    private static String[] unitLabels;

    static {
        // initIndexTable must run first, because initUnitLabels sizes and fills its array through
        // indexTable.
        initIndexTable();
        initUnitLabels();
    }
    /**
     * Example: 3725 seconds gives hoursPart 1, minutesPart 62 - 60 = 2 and secondsPart 3725 - 62 *
     * 60 = 5. The singular hour word is used for 1 and plural words for 2 and 5. Zero or negative
     * input writes no part.
     */
    public static String convert(int totalSeconds) {
        long hoursPart = TimeUnit.SECONDS.toHours(totalSeconds);
        long minutesPart = TimeUnit.SECONDS.toMinutes(totalSeconds) - (hoursPart * 60);
        long secondsPart = TimeUnit.SECONDS.toSeconds(totalSeconds) - (TimeUnit.SECONDS.toMinutes(totalSeconds) * 60);
        StringBuilder builder = new StringBuilder();

        if (isPositive(compareLongs(hoursPart, 0L))) {
            builder.append(hoursPart)
                    .append(unitLabels[indexTable[0]]);
            // The plural word is used only for counts above 1; exactly 1 takes the singular.
            if (isPositive(compareLongs(hoursPart, 1L))) builder.append(UltimateAutoRestart.hours);
            else builder.append(UltimateAutoRestart.hour);
        }
        if (isPositive(compareLongs(minutesPart, 0L)))  {
            // With all three parts present, nothing separates hours from minutes; only the
            // splitter before seconds is written.
            if (isPositive(compareLongs(hoursPart, 0L)) && isZero(compareLongs(secondsPart, 0L))) {
                builder.append(UltimateAutoRestart.splitter);
            }
            builder.append(minutesPart)
                    .append(unitLabels[indexTable[1]]);
            if (isPositive(compareLongs(minutesPart, 1L))) builder.append(UltimateAutoRestart.minutes);
            else builder.append(UltimateAutoRestart.minute);
        }
        if (isPositive(compareLongs(secondsPart, 0L))) {
            // !isNonPositive means minutesPart is above 0, so the splitter precedes seconds
            // whenever any earlier part was written.
            if ((!isNonPositive(compareLongs(minutesPart, 0L))) || isPositive(compareLongs(hoursPart, 0L))) builder.append(UltimateAutoRestart.splitter);
            builder.append(secondsPart)
                    .append(unitLabels[indexTable[2]]);
            if (isPositive(compareLongs(secondsPart, 1L))) builder.append(UltimateAutoRestart.seconds);
            else builder.append(UltimateAutoRestart.second);
        }
        String result = String.valueOf(builder);
        result = result.trim();

        // When the trimmed text ends with unitLabels[3], the condition yields indexTable[1], which
        // is 1, so the result is cut to end one character before its last.
        if (isNonZero(result.endsWith(unitLabels[indexTable[3]])
                ? indexTable[1]
                : indexTable[0])) result = result.substring(indexTable[0], result.length() - indexTable[1]);
        return result;
    }

    // Fills the table with the values 0, 1, 2, 3 and 4
    private static void initIndexTable() {
        indexTable = new int[5];

        indexTable[0] = ((0x4e ^ 0x10) ^ (0x3e ^ 0x48)) & ((0x5b ^ 0x73) ^ ((0x8d ^ 0x9a) & ~(0x6a ^ 0x7d)) ^ -" ".length());
        // Slots 1 to 3 take the lengths of one-, two- and three-space strings, and slot 4 takes 4
        // ^ 0.
        indexTable[1] = " ".length();
        indexTable[2] = "  ".length();
        indexTable[3] = "   ".length();
        indexTable[4] = 4 ^ 0;
    }

    private static int compareLongs(long value, long other) {
        // Gives -1, 0 or 1; callers only test the sign.
        return value < other ? -1 : (value == other ? 0 : 1);
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonPositive(int value) {
        return value <= 0;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static void initUnitLabels() {
        // indexTable[4] is 4, so the table has four label slots.
        unitLabels = new String[indexTable[4]];
        unitLabels[indexTable[0]] = aesDecrypt("", "");

        unitLabels[indexTable[1]] = aesDecrypt("", "");

        unitLabels[indexTable[2]] = aesDecrypt("", "");

        unitLabels[indexTable[3]] = xorDecode("", "");

    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isLessThan(int value, int other) {
        return value < other;
    }

    private static String xorDecode(String encoded, String key) {
        // The input is Base64-decoded and read as UTF-8 before each char is XORed with the key
        // char at keyIndex modulo the key length, so the key repeats.
        encoded = (new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = indexTable[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = indexTable[0];
        while (isLessThan(i, length)) {
            char c = chars[i];
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(decoded);
    }

    private static String aesDecrypt(String encrypted, String key) {
        try {
            // The digest of the key string becomes the key bytes. Mode indexTable[2] is 2, the
            // value of Cipher.DECRYPT_MODE. Any exception is printed and null is returned.
            byte[] keyBytes = MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(indexTable[2], keySpec);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
