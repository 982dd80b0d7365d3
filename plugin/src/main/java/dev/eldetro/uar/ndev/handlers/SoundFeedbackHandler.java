/*
 * Plays a configured sound, looked up by key in CacheHandler's sound map, to a command sender that
 * is a player. The sound name is resolved through XSeries. Any failure to resolve or play it is
 * reported to console as ERROR_SOUND with the upper-cased key.
 */
package dev.eldetro.uar.ndev.handlers;

import dev.eldetro.uar.UltimateAutoRestart;

import java.util.Optional;

import com.cryptomorin.xseries.XSound;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SoundFeedbackHandler {

    public void playSound(UltimateAutoRestart main, CommandSender cms, String sound) {
        // Console and other non-player senders get no sound and no message.
        if (!(cms instanceof Player)) return;
        Player p = (Player) cms;

        try {
            // An unknown key makes get return null, and the resulting NullPointerException lands
            // in the catch below. A disabled sound plays nothing and logs nothing.
            if (main.getNHandler().getCacheHandler().getSoundMap().get(sound).getEnabled()) {
                String soundName = main.getNHandler().getCacheHandler().getSoundMap().get(sound).getName();

                Optional<XSound> xSoundOptional = XSound.matchXSound(soundName);

                if (xSoundOptional.isPresent()) {
                    Sound soundEnum = xSoundOptional.get().parseSound();

                    // parseSound gives null when the matched XSound has no counterpart on the
                    // running server.
                    if (soundEnum != null) {
                        p.playSound(
                                p.getLocation(),
                                soundEnum,
                                main.getNHandler().getCacheHandler().getSoundMap().get(sound).getVolume(),
                                main.getNHandler().getCacheHandler().getSoundMap().get(sound).getPitch()
                        );
                    } else {
                        main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("ERROR_SOUND", main.prefix, sound.toUpperCase());
                    }
                } else {
                    main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("ERROR_SOUND", main.prefix, sound.toUpperCase());
                }
            }
        }
        catch (Exception ex) {
            main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("ERROR_SOUND", main.prefix, sound.toUpperCase());
        }
    }
}
