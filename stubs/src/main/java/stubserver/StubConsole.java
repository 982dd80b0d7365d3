// Stand-in for the server console: it holds every permission, and what it is sent goes to
// standard output and is kept.
package stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.ConsoleCommandSender;

public class StubConsole implements ConsoleCommandSender {
    private final StubServer server;
    public final List<String> messages = new CopyOnWriteArrayList<>();

    StubConsole(StubServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.output("Console", message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
