/*
 * Tells operators about a newer plugin version when they join. The listener checks two static
 * flags on the main plugin class and, for an operator, schedules a task 60 ticks later that sends
 * eight chat lines. The lines join fixed text from a static table with the running version, the
 * latest version and two download links held as statics on the main class. The flags are read at
 * join time and the other values when the task runs, so whatever sets them must do so before then.
 */
package dev.eldetro.uar.update;

import dev.eldetro.uar.UltimateAutoRestart;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class UARJoinNotifier implements Listener {

    private UltimateAutoRestart main;

    public UARJoinNotifier(final UltimateAutoRestart instance) {
        this.main = instance;
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        // The update-check switch is tested first; when it is off, the player and the update flag
        // are not checked.
        if (!UltimateAutoRestart.checkUpdate) return;
        if (event.getPlayer().isOp() && UltimateAutoRestart.update) {
            // The version values and links are read when this task runs, 60 ticks (about three
            // seconds at 20 ticks per second) after the join.
            new BukkitRunnable() {
                @Override
                public void run() {
                    event.getPlayer().sendMessage(strings[0]);
                    event.getPlayer().sendMessage(strings[1]);
                    // The third line interleaves table pieces 2, 3 and 4 with the running version
                    // and the latest version from the main class.
                    event.getPlayer().sendMessage(String.valueOf(new StringBuilder(strings[2]).append(main.version).append(strings[3]).append(UltimateAutoRestart.latestUpdate).append(strings[4])));
                    event.getPlayer().sendMessage(String.valueOf(new StringBuilder(strings[5]).append(UltimateAutoRestart.downloadLink)));
                    event.getPlayer().sendMessage(String.valueOf(new StringBuilder(strings[6]).append(UltimateAutoRestart.downloadLink2)));
                    event.getPlayer().sendMessage(strings[7]);
                }
            }.runTaskLater(main, 60L);
        }
    }

    // Encoded strings, decoded once when the class loads.
    private static String[] strings;

    static {
        // Eight slots, read by index 0 to 7 in the order the join task sends them; a failed
        // decryption leaves null in its slot.
        strings = new String[8];
        strings[0] = decodeXor("", "");
        strings[1] = decryptAes("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decodeXor("", "");
    }

    /**
     * Uses the first 8 bytes of the passKey digest as the DES key; any exception is printed and
     * null returned.
     */
    private static String decryptDes(String data, String passKey) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(passKey.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as decryptDes but keeps the whole digest as the key, with algorithm names from
     * the call; errors give null.
     */
    private static String decryptAes(String data, String passKey) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(passKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes to UTF-8 text and XORs each char with the key char at its index modulo key
     * length.
     */
    private static String decodeXor(String str, String keyString) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] key = keyString.toCharArray();
        int ki = 0;
        for (char c : str.toCharArray()) {
            sb.append((char) (c ^ key[ki % key.length]));
            ki++;
        }
        return String.valueOf(sb);
    }
}
