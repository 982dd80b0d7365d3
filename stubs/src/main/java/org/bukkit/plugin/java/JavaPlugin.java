// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): a plugin described by its own
// plugin.yml, with its data folder in plugins/<name> and its resources in its jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private boolean enabled;

    protected JavaPlugin() {
        this.server = Bukkit.getServer();
        // The constructor reads plugin.yml itself through getResource, where Bukkit's plugin
        // loader supplies the description and throws unless its own class loader loaded the class.
        InputStream stream = getResource("plugin.yml");
        if (stream == null) throw new IllegalStateException("No plugin.yml beside " + getClass().getName());
        this.description = new PluginDescriptionFile(stream);
        this.dataFolder = new File(new File(server.getWorldContainer(), "plugins"), description.getName());
        this.logger = Logger.getLogger(description.getName());
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            List<String> aliases = new ArrayList<>();
            Object declared = entry.getValue() == null ? null : entry.getValue().get("aliases");
            if (declared instanceof List) for (Object alias : (List<?>) declared) aliases.add(String.valueOf(alias));
            else if (declared != null) aliases.add(String.valueOf(declared));
            PluginCommand command = new PluginCommand(entry.getKey(), aliases, this);
            commands.put(entry.getKey().toLowerCase(Locale.ROOT), command);
            for (String alias : aliases) commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * Calls onEnable or onDisable when the state changes, as the server's plugin loader does.
     */
    public final void setEnabled(boolean enabled) {
        // Public here, where Bukkit's setEnabled is protected and its plugin loader calls it.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final Logger getLogger() {
        return logger;
    }

    /**
     * The command of this plugin with that name or alias, or null when plugin.yml declares none.
     */
    public PluginCommand getCommand(String name) {
        // Bukkit's getCommand also accepts the pluginname:command form, but this lookup knows only
        // the names and aliases declared in plugin.yml.
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public void saveResource(String resourcePath, boolean replace) {
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream stream = in) {
            if (outFile.exists() && !replace) {
                logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because it already exists.");
                return;
            }
            Files.createDirectories(outFile.getParentFile().toPath());
            Files.write(outFile.toPath(), stream.readAllBytes());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, e);
        }
    }
}
