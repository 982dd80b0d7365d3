package dev.eldetro.uar.ndev;

import dev.eldetro.uar.UltimateAutoRestart;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;

public class EldetroUtils {

    /**
     * Filled by fetchAliases. Each call appends, so calling it twice adds every alias again.
     */
    public List<String> aliases = new ArrayList<>();

    /**
     * A plain substring test on the server version string against the listed values.
     */
    public Boolean isAbove1_16() {
        return Bukkit.getVersion().contains("1.16") || Bukkit.getVersion().contains("1.17") || Bukkit.getVersion().contains("1.18") || Bukkit.getVersion().contains("1.19") || Bukkit.getVersion().contains("1.20") || Bukkit.getVersion().contains("1.21") || Bukkit.getVersion().contains("26.1");
    }

    //Parse seconds or HH:MM from a string
    public int getSecondsFromString(String s) {

        // A plain integer is taken as seconds. Otherwise "H:M" gives hours*3600 + minutes*60, so
        // "2:30" gives 9000. Parts after a second colon are ignored, and unparsable or null input
        // gives 0.
        int returnSeconds = 0;

        try {
            returnSeconds = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            try {
                String[] splitString = s.split(":");

                // Input with no colon cannot be read as H:M, so 0 is returned.
                if (splitString.length <= 1)
                    return returnSeconds;

                int hours = Integer.parseInt(splitString[0]);
                int minutes = Integer.parseInt(splitString[1]);

                returnSeconds = (hours * 3600) + (minutes * 60);

            } catch (Exception e) {
                return returnSeconds;
            }
        }

        return returnSeconds;
    }

    public void fetchAliases(UltimateAutoRestart main) {
        try {

            // Reads the toString of the plugin's command map. The loop below keeps only the last
            // bracketed group, such as "[ar, restart]".
            String pluginString = Objects.requireNonNull(main.getServer().getPluginManager().getPlugin("UltimateAutoRestart")).getDescription().getCommands().toString();

            Pattern p = Pattern.compile("\\[(.*?)\\]");
            Matcher m = p.matcher(pluginString);

            String extracted = null;
            while (m.find()) {
                extracted = m.group(1);
            }

            // The split keeps the space after each comma, so "[ar, restart]" stores "ar" and "
            // restart". Any failure leaves aliases unchanged.
            String[] splitExtracted = Objects.requireNonNull(extracted).split(",");

            for (String s : splitExtracted) {
                aliases.add(s.toLowerCase());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds. Each non-zero unit gets the singular
     * label at 1 and the plural label above 1. A unit is skipped when both of its labels are
     * empty. For 3661 the result is "1"+hour+"1"+minute+splitter+"1"+second.
     */
    public String convertSecondsToFormattedString(UltimateAutoRestart main, int seconds) {

        long daysParsed = seconds / 86400;
        long hoursParsed = (seconds % 86400) / 3600;
        long minutesParsed = ((seconds % 86400) % 3600) / 60;
        long secondsParsed = ((seconds % 86400) % 3600) % 60;
        StringBuilder stringBuilder = new StringBuilder();

        //If daysParsed is 0, but the user disables both singular and plural days fields we have to have a way to not bypass this and allow for empty fields.
        if(daysParsed > 0 && (!main.getNHandler().getCacheHandler().getDays().isEmpty() || !main.getNHandler().getCacheHandler().getDay().isEmpty())) {

            stringBuilder.append(daysParsed);

            if(daysParsed > 1) {
                stringBuilder.append(main.getNHandler().getCacheHandler().getDays());
            } else {
                stringBuilder.append(main.getNHandler().getCacheHandler().getDay());
            }

        }

        //If hoursParsed is 0, but the user disables both singular and plural hours fields we have to have a way to not bypass this and allow for empty fields.
        if(hoursParsed > 0 && (!main.getNHandler().getCacheHandler().getHours().isEmpty() || !main.getNHandler().getCacheHandler().getHour().isEmpty())) {

            stringBuilder.append(hoursParsed);

            if(hoursParsed > 1) {
                stringBuilder.append(main.getNHandler().getCacheHandler().getHours());
            } else {
                stringBuilder.append(main.getNHandler().getCacheHandler().getHour());
            }

        }

        //If minutesParsed is 0, but the user disables both singular and plural minutes fields we have to have a way to not bypass this and allow for empty fields.
        if(minutesParsed > 0 && (!main.getNHandler().getCacheHandler().getMinutes().isEmpty() || !main.getNHandler().getCacheHandler().getMinute().isEmpty())) {

            // A splitter goes before minutes only after hours and with no seconds.
            // When seconds are present, the splitter goes before the seconds instead.
            if(hoursParsed > 0 && secondsParsed == 0) {
                stringBuilder.append(main.getNHandler().getCacheHandler().getSplitter());
            }

            stringBuilder.append(minutesParsed);

            if(minutesParsed > 1) {
                stringBuilder.append(main.getNHandler().getCacheHandler().getMinutes());
            } else {
                stringBuilder.append(main.getNHandler().getCacheHandler().getMinute());
            }

        }

        //If secondsParsed is 0, but the user disables both singular and plural seconds fields we have to have a way to not bypass this and allow for empty fields.
        if(secondsParsed > 0 && (!main.getNHandler().getCacheHandler().getSeconds().isEmpty() || !main.getNHandler().getCacheHandler().getSecond().isEmpty())) {

            // No splitter follows days alone, for example at 86401.
            if(minutesParsed > 0 || hoursParsed > 0) stringBuilder.append(main.getNHandler().getCacheHandler().getSplitter());

            stringBuilder.append(secondsParsed);

            if(secondsParsed > 1) {
                stringBuilder.append(main.getNHandler().getCacheHandler().getSeconds());
            } else {
                stringBuilder.append(main.getNHandler().getCacheHandler().getSecond());
            }

        }

        String conversion = stringBuilder.toString();
        conversion = conversion.trim();

        if(conversion.endsWith(",")) {
            conversion = conversion.substring(0, conversion.length() - 1);
        }

        // The trimmed text, less a trailing comma and the whitespace before it.
        return trimEnd(conversion);
    }

    private static String trimEnd(String s) {
        // Null and empty strings are returned unchanged.
        if (s == null || s.length() == 0) return s;
        int i = s.length();
        while ((i > 0) && Character.isWhitespace(s.charAt(i - 1))) i--;
        return (i == s.length()) ? s : s.substring(0, i);
    }

    public String convertSecondsToHHMMSS(int seconds) {
        // Hours do not wrap at 24, so 90061 gives "25:01:01".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = (seconds % 60);
        return String.format("%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * Returns the live list itself, so changes made by callers affect later reads.
     */
    public List<String> getAliases() {
        return aliases;
    }
}
