// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationSection).
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    Object get(String path);

    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    double getDouble(String path);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);
}
