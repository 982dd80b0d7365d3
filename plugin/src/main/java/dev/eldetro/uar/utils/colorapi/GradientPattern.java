/*
 * Replaces each gradient tag with per-character colour codes that run in a straight line from the
 * opening tag's RGB value to the closing tag's. process finds the tags and splices in what shade
 * builds for each one, and leaves other text as it is.
 */
package dev.eldetro.uar.utils.colorapi;

import java.awt.Color;
import java.util.regex.Matcher;

import net.md_5.bungee.api.ChatColor;

/**
 * Turns {@code <GRADIENT:RRGGBB>text</GRADIENT:RRGGBB>} into text whose letters shade from the
 * first colour to the second. Format codes inside the text (&l, §o, ...) are kept after each
 * colour, since a colour code ends them.
 */
public class GradientPattern implements Pattern {

    /**
     * Group 1 is the start colour, group 3 the end colour and group 2 the lazy body, so the first
     * closing tag ends the body. A body that holds a line break never matches.
     */
    private static final java.util.regex.Pattern GRADIENT = java.util.regex.Pattern.compile("<GRADIENT:([0-9A-Fa-f]{6})>(.*?)</GRADIENT:([0-9A-Fa-f]{6})>");

    @Override
    public String process(String text) {
        Matcher matcher = GRADIENT.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String shaded = shade(matcher.group(2), new Color(Integer.parseInt(matcher.group(1), 16)), new Color(Integer.parseInt(matcher.group(3), 16)));
            // quoteReplacement stops a '$' or '\' in the shaded text from being read as a group
            // reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(shaded));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String shade(String content, Color start, Color end) {
        String letters = content.replaceAll("[&§][k-orK-OR]", "");
        StringBuilder formats = new StringBuilder();
        StringBuilder shaded = new StringBuilder();
        int index = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if ((c == '&' || c == '§') && i + 1 < content.length() && "kKlLmMnNoOrR".indexOf(content.charAt(i + 1)) >= 0) {
                char code = Character.toLowerCase(content.charAt(++i));
                // &r clears the formats collected so far. A format code with no letter after it
                // leaves nothing in the output.
                if (code == 'r') formats.setLength(0);
                else formats.append('§').append(code);
                continue;
            }
            // Format codes are left out of letters, so the first character gets ratio 0 and the
            // last gets 1. For three letters from 000000 to FFFFFF, the middle one gets 0.5, and
            // 127.5 rounds to 128.
            double ratio = letters.length() <= 1 ? 0 : (double) index++ / (letters.length() - 1);
            Color color = new Color(
                    (int) Math.round(start.getRed() + ratio * (end.getRed() - start.getRed())),
                    (int) Math.round(start.getGreen() + ratio * (end.getGreen() - start.getGreen())),
                    (int) Math.round(start.getBlue() + ratio * (end.getBlue() - start.getBlue())));
            shaded.append(ChatColor.of(color)).append(formats).append(c);
        }
        return shaded.toString();
    }
}
