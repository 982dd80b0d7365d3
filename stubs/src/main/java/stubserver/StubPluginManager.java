// Stand-in for the server's plugin manager: plugins by name, and events passed to each
// @EventHandler method of a registered listener whose parameter takes the event.
package stubserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StubPluginManager implements PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Plugin>> listeners = new CopyOnWriteArrayList<>();

    synchronized void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        // Matches the exact name only, where Bukkit's manager also reads spaces as underscores.
        return plugins.get(name);
    }

    @Override
    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /**
     * A plugin that throws while enabling is reported and disabled again, as a server does.
     */
    @Override
    public void enablePlugin(Plugin plugin) {
        try {
            if (plugin instanceof JavaPlugin) ((JavaPlugin) plugin).setEnabled(true);
            else plugin.onEnable();
        } catch (Throwable t) {
            System.err.println("Error occurred while enabling " + plugin.getName());
            t.printStackTrace();
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        try {
            if (plugin instanceof JavaPlugin) ((JavaPlugin) plugin).setEnabled(false);
            else plugin.onDisable();
        } catch (Throwable t) {
            System.err.println("Error occurred while disabling " + plugin.getName());
            t.printStackTrace();
        }
        // Bukkit's manager also drops the plugin's services and messaging channels, but this one
        // only cancels its tasks and removes its listeners.
        Bukkit.getScheduler().cancelTasks(plugin);
        listeners.removeIf(entry -> entry.getValue() == plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Accepts a plugin that is not enabled, where Bukkit throws, and finds handler methods
        // only when an event is called.
        listeners.add(new AbstractMap.SimpleImmutableEntry<>(listener, plugin));
    }

    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Plugin> entry : listeners) {
            if (!entry.getValue().isEnabled()) continue;
            Set<Method> methods = new LinkedHashSet<>(Arrays.asList(entry.getKey().getClass().getMethods()));
            methods.addAll(Arrays.asList(entry.getKey().getClass().getDeclaredMethods()));
            for (Method method : methods) {
                if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(entry.getKey(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    System.err.println("Could not pass event " + event.getEventName() + " to " + entry.getValue().getName());
                    (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
                }
            }
        }
    }
}
