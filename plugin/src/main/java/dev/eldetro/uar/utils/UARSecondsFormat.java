/*
 * Turns a count of seconds into readable text, using unit words and a splitter taken from static
 * fields on UltimateAutoRestart, then trims whitespace and a trailing comma from the result.
 */
package dev.eldetro.uar.utils;

public class UARSecondsFormat {

    /**
     * Zero gives an empty string, and negative input also does, since every part is then zero or
     * negative and nothing is appended. Example: 3725 splits into 1 hour, 2 minutes and 5 seconds
     * and builds "1"+hour+"2"+minutes+splitter+"5"+seconds. Days are never followed by a splitter.
     */
    public static String convert(int seconds) {
        long daysParsed = seconds / 86400;
        long hoursParsed = (seconds % 86400) / 3600;
        long minutesParsed = (seconds % 86400) % 3600 / 60;
        long secondsParsed = (seconds % 86400) % 3600 % 60;
        StringBuilder stringBuilder = new StringBuilder();
        if (daysParsed > 0) {
            stringBuilder.append(daysParsed);
            // Exactly 1 takes the singular word, anything above takes the plural; the same rule
            // holds for every unit below.
            if (daysParsed > 1) {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.days);
            } else {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.day);
            }
        }
        if (hoursParsed > 0) {
            stringBuilder.append(hoursParsed);
            if (hoursParsed > 1) {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.hours);
            } else {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.hour);
            }
        }
        if (minutesParsed > 0) {
            // Before minutes, the splitter is added only after hours and with no seconds.
            // When seconds follow, the splitter goes before them instead.
            if (hoursParsed > 0 && secondsParsed == 0) {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.splitter);
            }
            stringBuilder.append(minutesParsed);
            if (minutesParsed > 1) {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.minutes);
            } else {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.minute);
            }
        }
        if (secondsParsed > 0) {
            if (minutesParsed > 0 || hoursParsed > 0) {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.splitter);
            }
            stringBuilder.append(secondsParsed);
            if (secondsParsed > 1) {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.seconds);
            } else {
                stringBuilder.append(dev.eldetro.uar.UltimateAutoRestart.second);
            }
        }
        String conversion = stringBuilder.toString();
        conversion = conversion.trim();
        if (conversion.endsWith(",")) {
            conversion = conversion.substring(0, conversion.length() - 1);
        }
        // The trimmed text, less a trailing comma and the whitespace before it.
        return trimEnd(conversion);
    }

    /**
     * Walks back from the end past whitespace characters. If there are none, s itself is returned;
     * null and empty strings are returned unchanged.
     */
    public static String trimEnd(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        int i;
        for (i = s.length(); i > 0 && Character.isWhitespace(s.charAt(i - 1)); i--) ;
        if (i == s.length()) {
            return s;
        } else {
            return s.substring(0, i);
        }
    }
}
