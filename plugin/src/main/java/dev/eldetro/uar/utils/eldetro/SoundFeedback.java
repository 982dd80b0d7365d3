/*
 * Plays a named sound to a player, reading whether it is on and its sound, volume and pitch from
 * the sounds config under "sounds.<name>". Other senders get nothing.
 */
package dev.eldetro.uar.utils.eldetro;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SoundFeedback {

    /**
     * Static counter shared by all calls; since the check is <= 2, the warning is printed at most
     * three times per load of this class.
     */
    static int warningsShown = 0;

    public static void playSound(dev.eldetro.uar.UltimateAutoRestart main, CommandSender cms, String sound) {
        try {
            if (cms instanceof Player) {
                Player p = (Player) cms;
                if (main.soundsFile.getBoolean("sounds." + sound + ".enabled")) {
                    p.playSound(p.getLocation(),
                            Sound.valueOf(main.soundsFile.getString("sounds." + sound + ".sound")),
                            (float) main.soundsFile.getDouble("sounds." + sound + ".volume"),
                            (float) main.soundsFile.getDouble("sounds." + sound + ".pitch"));
                }
            }
        } catch (Exception ex) {
            if (warningsShown <= 2) {
                Bukkit.getConsoleSender().sendMessage("§7");
                Bukkit.getConsoleSender().sendMessage("§e[UltimateAutoRestart] §cUpdate the sound names you are using. Google 'ENUM Sounds <Your server version>'. DO NOT OPEN TICKETS ABOUT THIS.");
                Bukkit.getConsoleSender().sendMessage("§7");
                warningsShown++;
            }
        }
    }
}
