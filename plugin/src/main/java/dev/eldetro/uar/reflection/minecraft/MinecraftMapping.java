package dev.eldetro.uar.reflection.minecraft;

/**
 * Represents the obfuscation method used in Minecraft.
 */
public enum MinecraftMapping {
    /**
     * Represents Mojang-provided mappings.
     */
    MOJANG,
    /**
     * Represents obfuscated names.
     */
    OBFUSCATED,
    /**
     * Represents Spigot-provided mappings.
     */
    SPIGOT
}
