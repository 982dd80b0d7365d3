package dev.eldetro.uar.ndev.handlers;

/**
 * Pixel widths of the glyphs of Minecraft's default chat font, grouped by width, for centring chat
 * lines. Bold glyphs are one pixel wider, except the space.
 */
public enum DefaultFontInfo {
    NARROW("!',.:;|i", 1),
    SLIM("`l", 2),
    THIN("\"I[]t", 3),
    SPACE(" ", 3),
    MEDIUM("()*<>fk{}", 4),
    NORMAL("", 5),
    WIDE("@~", 6),
    DEFAULT("", 4);

    private final String characters;
    private final int length;

    DefaultFontInfo(String characters, int length) {
        this.characters = characters;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public int getBoldLength() {
        return this == SPACE ? length : length + 1;
    }

    /**
     * Letters, digits and the other ASCII signs are NORMAL unless listed in a narrower or wider
     * group; any other character is DEFAULT.
     */
    public static DefaultFontInfo getDefaultFontInfo(char c) {
        for (DefaultFontInfo info : values()) {
            if (info.characters.indexOf(c) >= 0) return info;
        }
        return c > ' ' && c < 127 ? NORMAL : DEFAULT;
    }
}
