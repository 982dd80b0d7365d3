package dev.eldetro.uar.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML configuration that can take the keys it lacks from the plugin's bundled copy of the
 * file.
 */
public class CommentedConfiguration extends YamlConfiguration {

    /**
     * A missing file gives an empty configuration; an unreadable one is reported and also gives an
     * empty configuration.
     */
    public static CommentedConfiguration loadConfiguration(File file) {
        CommentedConfiguration config = new CommentedConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    /**
     * Adds each key of the bundled resource that this configuration lacks, leaving alone every key
     * under ignoredSection so that the user's own entries there stay as they are. The file is saved
     * only when a key was added.
     */
    public void syncWithConfig(File file, InputStream resource, String ignoredSection) throws IOException {
        if (resource == null) return;
        YamlConfiguration bundled;
        try (InputStreamReader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
            bundled = YamlConfiguration.loadConfiguration(reader);
        }

        boolean added = false;
        for (String key : bundled.getKeys(true)) {
            if (bundled.isConfigurationSection(key) || contains(key)) continue;
            if (key.equals(ignoredSection) || key.startsWith(ignoredSection + ".")) continue;
            set(key, bundled.get(key));
            added = true;
        }

        if (added) save(file);
    }
}
