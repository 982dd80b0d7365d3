package dev.eldetro.uar.utils.colorapi;

import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

/**
 * Colours chat text: the patterns first (hex gradients), then the '&' colour codes.
 */
public class IridiumColorAPI {

    private static final List<Pattern> PATTERNS = Collections.singletonList(new GradientPattern());

    public static String process(String string) {
        if (string == null) return null;
        for (Pattern pattern : PATTERNS) {
            string = pattern.process(string);
        }
        return ChatColor.translateAlternateColorCodes('&', string);
    }
}
