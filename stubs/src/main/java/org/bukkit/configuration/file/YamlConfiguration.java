// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration), on SnakeYAML:
// loads and saves a file, with defaults that getters fall back to.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends MemorySection {
    private final MemorySection defaults = new MemorySection(new LinkedHashMap<>()) {
    };
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException e) {
            Logger.getLogger("Config").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            StringWriter contents = new StringWriter();
            reader.transferTo(contents);
            config.loadFromString(contents.toString());
        } catch (IOException e) {
            Logger.getLogger("Config").log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    public void load(File file) throws IOException {
        if (!file.exists()) throw new FileNotFoundException(file.toString());
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) throws IOException {
        Object loaded;
        try {
            loaded = new Yaml().load(contents);
        } catch (YAMLException e) {
            // Invalid YAML, and a top level that is not a map, come out as IOException here, where
            // Bukkit's loadFromString throws InvalidConfigurationException.
            throw new IOException("Invalid YAML", e);
        }
        map.clear();
        if (loaded instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) loaded).entrySet()) {
                set(String.valueOf(entry.getKey()), normalise(entry.getValue()));
            }
        } else if (loaded != null) {
            throw new IOException("The top level is not a map");
        }
    }

    /**
     * Map keys become strings, as paths are strings.
     */
    @SuppressWarnings("unchecked")
    private static Object normalise(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
            result.put(String.valueOf(entry.getKey()), normalise(entry.getValue()));
        }
        return result;
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) Files.createDirectories(file.getParentFile().toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public String saveToString() {
        if (options.copyDefaults()) {
            for (String path : defaults.getKeys(true)) {
                if (!defaults.isConfigurationSection(path) && !isSet(path)) set(path, defaults.get(path));
            }
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setIndent(2);
        StringBuilder out = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n")) out.append("# ").append(line).append('\n');
            out.append('\n');
        }
        if (!map.isEmpty()) out.append(new Yaml(dumperOptions).dump(map));
        return out.toString();
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null ? value : defaults.get(path);
    }

    @Override
    public boolean isSet(String path) {
        return super.get(path) != null;
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }
}
