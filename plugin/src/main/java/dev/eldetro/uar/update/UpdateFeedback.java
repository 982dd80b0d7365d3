/*
 * Writes the update status to a player or the console, reading the shared static update flag,
 * latest version and two download links from UltimateAutoRestart. When an update exists, it prints
 * a heading, the running and latest versions and both links, framed by blank lines. Players get
 * each link as a clickable chat component with hover text, while other senders get the raw link
 * strings. When no update exists, a "no updates" line is printed only for calls not made on join.
 */
package dev.eldetro.uar.update;

import dev.eldetro.uar.utils.rgb.IridiumColorAPI;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UpdateFeedback {

    public static void sendUpdateMessage(dev.eldetro.uar.UltimateAutoRestart main, CommandSender cms, Boolean join) {
        if (dev.eldetro.uar.UltimateAutoRestart.update) {
            cms.sendMessage("");
            // IridiumColorAPI.process turns the GRADIENT tags into colour codes before sending, so
            // the title shows as a gradient in chat.
            cms.sendMessage(IridiumColorAPI.process(" §8(<GRADIENT:FF4343>&lUltimateAutoRestart</GRADIENT:F2FF58>§8) §7§oA new update is available!"));
            cms.sendMessage(" §7Running on §c" + main.version + " §7while latest is §a" + dev.eldetro.uar.UltimateAutoRestart.latestUpdate + "§7!");
            // Only players can receive clickable components through spigot().sendMessage, so other
            // senders fall through to plain text.
            if (cms instanceof Player) {
                Player p = (Player) cms;
                TextComponent message = new TextComponent("  §e§l•§r §eSpigotMC §7§o[Click]");
                message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, dev.eldetro.uar.UltimateAutoRestart.downloadLink));
                message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§e§l• §7Go to SpigotMC page...").create()));
                p.spigot().sendMessage(message);
                TextComponent message2 = new TextComponent("  §9§l•§r §9Polymart §7§o[Click]");
                message2.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, dev.eldetro.uar.UltimateAutoRestart.downloadLink1));
                message2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§9§l• §7Go to Polymart page...").create()));
                p.spigot().sendMessage(message2);
            } else {
                cms.sendMessage(" §e" + dev.eldetro.uar.UltimateAutoRestart.downloadLink);
                cms.sendMessage(" §9" + dev.eldetro.uar.UltimateAutoRestart.downloadLink1);
            }
            cms.sendMessage("");
        } else {
            // On join a missing update stays silent, so players are not told "no updates" each
            // time they log in.
            if (join) {
                return;
            }
            cms.sendMessage("");
            cms.sendMessage(IridiumColorAPI.process(" §8(<GRADIENT:FF4343>&lUltimateAutoRestart</GRADIENT:F2FF58>§8) §7§oNo updates available! Running on §a§o" + main.version + "§7§o!"));
            cms.sendMessage("");
        }
    }
}
