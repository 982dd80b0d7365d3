// Stand-in for a player connected to the server: records what reaches it (chat, titles, action
// bar, sounds, plugin messages) and prints each to standard output. It has a permission node
// when it is op or was granted that node.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class StubPlayer implements Player {
    private final StubServer server;
    private final String name;
    private final boolean op;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final Location location = new Location(0, 64, 0);

    public final List<String> chat = new CopyOnWriteArrayList<>();
    public final List<BaseComponent[]> components = new CopyOnWriteArrayList<>();
    public final List<String> titles = new CopyOnWriteArrayList<>();
    public final List<String> subtitles = new CopyOnWriteArrayList<>();
    public final List<String> actionBars = new CopyOnWriteArrayList<>();
    public final List<String> sounds = new CopyOnWriteArrayList<>();
    public final List<String> pluginMessages = new CopyOnWriteArrayList<>();

    StubPlayer(StubServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    public void grant(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        chat.add(message);
        server.output(name, message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String node) {
        // Op holds every node here, but on a Bukkit server an op lacks nodes whose default is
        // false.
        return op || permissions.contains(node);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public Location getLocation() {
        // Returns the same object on each call, where Bukkit's getLocation gives a fresh copy.
        return location;
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        sounds.add(sound.name());
        server.output(name, "sound: " + sound.name() + " volume " + volume + " pitch " + pitch);
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        titles.add(title);
        subtitles.add(subtitle);
        server.output(name, "title: " + title + " | subtitle: " + subtitle);
    }

    /**
     * The payload is read back as the proxy reads it, with readUTF.
     */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel `" + channel + "'.");
        }
        // A server passes the bytes on as they are, but a payload that does not begin with a
        // readUTF string is rejected here.
        try {
            String payload = new DataInputStream(new ByteArrayInputStream(message)).readUTF();
            pluginMessages.add(channel + " " + payload);
            server.output(name, "plugin message on " + channel + ": " + payload);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unreadable plugin message", e);
        }
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... message) {
                sendMessage(ChatMessageType.CHAT, message);
            }

            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... message) {
                String text = TextComponent.toLegacyText(message);
                if (position == ChatMessageType.ACTION_BAR) {
                    actionBars.add(text);
                    server.output(name, "action bar: " + text);
                } else {
                    components.add(message);
                    chat.add(text);
                    server.output(name, text);
                }
            }
        };
    }
}
