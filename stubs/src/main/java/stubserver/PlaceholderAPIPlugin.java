// Stand-in for the PlaceholderAPI plugin, enabled by the example server's --placeholderapi.
package stubserver;

import java.io.File;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class PlaceholderAPIPlugin implements Plugin {
    private final Server server;
    /**
     * A fixed description built here, where the real plugin reads its plugin.yml.
     */
    private final PluginDescriptionFile description = new PluginDescriptionFile("PlaceholderAPI", "stand-in", PlaceholderAPIPlugin.class.getName());
    private volatile boolean enabled;

    public PlaceholderAPIPlugin(Server server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return new File(new File(server.getWorldContainer(), "plugins"), getName());
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onEnable() {
        PlaceholderAPI.unregisterAll();
        enabled = true;
    }

    @Override
    public void onDisable() {
        enabled = false;
        PlaceholderAPI.unregisterAll();
    }
}
