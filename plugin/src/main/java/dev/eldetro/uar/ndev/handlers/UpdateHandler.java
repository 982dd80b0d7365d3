/*
 * Checks a remote version endpoint for a newer release and reports the result to the console or a
 * player. fetchVersionFromServer reads the latest version string on an async task into
 * latestVersion. checkForUpdates, run after a delay of 100, compares that string with the plugin's
 * own version and sets updateAvailable. sendUpdateMessage then reads those three fields to build
 * either a row of clickable chat links for a player or a console message. The fetch has to finish
 * before the delayed compare runs, or no update is reported.
 */
package dev.eldetro.uar.ndev.handlers;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.utils.colorapi.IridiumColorAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UpdateHandler {

    /**
     * Stays false until checkForUpdates finds a fetched version that differs from the running one;
     * nothing in this class sets it back to false.
     */
    private Boolean updateAvailable = false;
    /**
     * Null until a fetch returns a non-empty first line, and stays null if the request fails.
     */
    private String latestVersion;
    /**
     * Set only inside the delayed task in checkForUpdates, so it is null before that task runs.
     */
    private String currentVersion;

    private final URL checkURL;

    // Download links
    private final int resourceID = 35;
    /**
     * These links are used when catGoesMeow is false; the Prem variants below replace them when it
     * is true.
     */
    private final String downloadLinkSpigot = "https://links.example/r/spigot/uar/";
    private final String downloadLinkPolymart = "https://links.example/r/polymart/uar/";
    private final String downloadLinkBBB = "https://links.example/r/bbb/uar/";
    private final String downloadLinkSpigotPrem = "https://links.example/r/spigot/uar-plus/";
    private final String downloadLinkPolymartPrem = "https://links.example/r/polymart/uar-plus/";
    private final String downloadLinkBBBPrem = "https://links.example/r/bbb/uar-plus/";
    private final String downloadLinkModrinth = "https://links.example/r/modrinth/uar/";
    /**
     * The two addon links are exposed only through getters and never appear in the update messages
     * built here.
     */
    private final String downloadLinkBungeeAddon = "https://links.example/r/spigot/uar-bungee/";
    private final String downloadLinkVelocityAddon = "https://links.example/r/spigot/uar-velocity/";

    // Connect timeout for the version check
    private final int CONNECTION_TIMEOUT_MS = 4000;

    /**
     * Builds checkURL once; with resourceID 35 the template gives ...?resource_id=35&key=version.
     * A MalformedURLException is rethrown unchecked, so construction fails outright.
     */
    public UpdateHandler() {
        try {
            String RESOURCE_URL_TEMPLATE = "https://api.polymart.org/v1/getResourceInfoSimple?resource_id=%d&key=version";
            this.checkURL = new URL(String.format(RESOURCE_URL_TEMPLATE, resourceID));
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns at once, because the request runs on an async task and sets latestVersion some time
     * later. Any failure, including a connect timeout, is reported to the console under the
     * UPDATE_TIMEOUT key and leaves latestVersion unchanged.
     */
    public void fetchVersionFromServer(UltimateAutoRestart main) throws Exception {
        UltimateAutoRestart.getScheduler().runTaskAsynchronously(() -> {
            try {
                URLConnection connection = checkURL.openConnection();
                // This bounds only the connect phase; the read timeout is left at the connection's
                // default.
                connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    // Only the first line of the response counts as the version, so " 2.4.1 " is
                    // stored as "2.4.1". A null or empty line keeps the previous value.
                    String fetchedVersion = reader.readLine();
                    if (fetchedVersion != null && !fetchedVersion.isEmpty()) {
                        latestVersion = fetchedVersion.trim();
                    }
                }
            } catch (Exception e) {
                main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("UPDATE_TIMEOUT", main.prefix);
            }
        });
    }

    /**
     * The comparison is scheduled after a delay of 100 rather than run now, which gives the async
     * fetch time to complete.
     */
    public void checkForUpdates(UltimateAutoRestart main) throws Exception {
        UltimateAutoRestart.getScheduler().runTaskLater(() -> {
            currentVersion = main.getDescription().getVersion();
            // The check is case-insensitive equality, not ordering. Running 1.0.0 against a
            // fetched 1.0.1 sets updateAvailable, while 1.0.0 against 1.0.0 does not. If the fetch
            // has not completed, latestVersion is null and nothing is flagged.
            if (latestVersion != null && !currentVersion.equalsIgnoreCase(latestVersion)) {
                updateAvailable = true;

                // The console is told only when the cached notify setting is on, and this branch
                // is reached only when an update was found.
                if (main.getNHandler().getCacheHandler().getNotifyForUpdates())
                    sendUpdateMessage(main, Bukkit.getConsoleSender(), false);
            }
        }, 100);
    }

    /**
     * A Player gets plain chat lines plus one clickable row; any other sender gets a console
     * message keyed by the update state. When join is true and no update is available, nothing is
     * sent, so calls marked as joins stay silent for up-to-date servers.
     */
    public void sendUpdateMessage(UltimateAutoRestart main, CommandSender cms, Boolean join) {
        if (cms instanceof Player) {
            Player p = (Player) cms;
            if (updateAvailable) {
                p.sendMessage("");
                p.sendMessage(IridiumColorAPI.process(" " + main.prefix + " &7New update available! &e(▲)"));
                p.sendMessage(IridiumColorAPI.process(" &7Current version: &c" + currentVersion + " &7with latest being &a" + latestVersion + "&7!"));
                p.sendMessage("");

                // Each link below is appended to this row as a child component with its own click
                // URL and hover text, so the whole row goes out as one message.
                TextComponent message1 = new TextComponent(" §a§l•§r §7Resource Page");

                TextComponent message1a = new TextComponent(IridiumColorAPI.process(" §e[SpigotMC]"));
                if (UltimateAutoRestart.catGoesMeow) message1a.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, downloadLinkSpigotPrem));
                else message1a.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, downloadLinkSpigot));
                message1a.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(IridiumColorAPI.process("&a&l• &7Go to &eSpigotMC &7Resource Page...")).create()));
                message1.addExtra(message1a);

                TextComponent message1b = new TextComponent(IridiumColorAPI.process(" §9[VoxelShop]"));
                if (UltimateAutoRestart.catGoesMeow) message1b.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, downloadLinkPolymartPrem));
                else message1b.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, downloadLinkPolymart));
                message1b.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(IridiumColorAPI.process("&a&l• &7Go to &9VoxelShop &7Resource Page...")).create()));
                message1.addExtra(message1b);

                TextComponent message1c = new TextComponent(IridiumColorAPI.process(" §b[BuiltByBit]"));
                if (UltimateAutoRestart.catGoesMeow) message1c.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, downloadLinkBBBPrem));
                else message1c.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, downloadLinkBBB));
                message1c.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(IridiumColorAPI.process("&a&l• &7Go to &bBuiltByBit &7Resource Page...")).create()));
                message1.addExtra(message1c);

                // The fourth link is added only when catGoesMeow is false, so the row has three
                // links when it is true.
                if (!UltimateAutoRestart.catGoesMeow) {
                    TextComponent message1d = new TextComponent(IridiumColorAPI.process(" §a[Modrinth]"));
                    message1d.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, downloadLinkModrinth));
                    message1d.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(IridiumColorAPI.process("&a&l• &7Go to &aModrinth &7Resource Page...")).create()));
                    message1.addExtra(message1d);
                }

                // This goes through spigot() because the plain string sendMessage cannot carry the
                // click and hover events.
                p.spigot().sendMessage(message1);
                p.sendMessage("");
            } else {
                if (join) return;
                p.sendMessage("");
                p.sendMessage(IridiumColorAPI.process(" " + main.prefix + " &7Running on latest &a" + currentVersion + "&7! &a(✔)"));
                p.sendMessage("");
            }
        } else {
            if (updateAvailable) {
                // The two console keys take different argument lists: three links when catGoesMeow
                // is true, and four including downloadLinkModrinth otherwise.
                if (UltimateAutoRestart.catGoesMeow) {
                    main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("UPDATE_AVAILABLE", main.prefix, currentVersion, latestVersion, downloadLinkSpigotPrem, downloadLinkPolymartPrem, downloadLinkBBBPrem);
                } else {
                    main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("UPDATE_AVAILABLE_FREE", main.prefix, currentVersion, latestVersion, downloadLinkSpigot, downloadLinkPolymart, downloadLinkBBB, downloadLinkModrinth);
                }
            } else {
                if (join) return;
                main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("UPDATE_UNAVAILABLE", main.prefix, currentVersion);
            }
        }
    }

    /**
     * Returns the boxed field, which starts as false and is never set to null.
     */
    public Boolean getUpdateAvailable() {
        return updateAvailable;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * Null until the delayed task in checkForUpdates has run.
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    public int getResourceID() {
        return resourceID;
    }

    public String getDownloadLinkSpigot() {
        return downloadLinkSpigot;
    }

    public String getDownloadLinkPolymart() {
        return downloadLinkPolymart;
    }

    public String getDownloadLinkBBB() {
        return downloadLinkBBB;
    }

    public String getDownloadLinkSpigotPrem() {
        return downloadLinkSpigotPrem;
    }

    public String getDownloadLinkPolymartPrem() {
        return downloadLinkPolymartPrem;
    }

    public String getDownloadLinkBBBPrem() {
        return downloadLinkBBBPrem;
    }

    public String getDownloadLinkModrinth() {
        return downloadLinkModrinth;
    }

    public String getDownloadLinkBungeeAddon() {
        return downloadLinkBungeeAddon;
    }

    public String getDownloadLinkVelocityAddon() {
        return downloadLinkVelocityAddon;
    }
}
