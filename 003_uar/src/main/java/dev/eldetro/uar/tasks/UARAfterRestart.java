/*
 * Counts the seconds after a restart and fires commands that are keyed to that count. startCounter
 * schedules a timer whose first run is 20 ticks after scheduling and which then repeats every 20
 * ticks, storing its handle in main.afterRebootTask. Each run increments main.afterRebootCounter
 * and looks the new value up in two static maps. An entry in afterRebootTimedCommands is
 * dispatched as the console one tick later. An entry in afterRebootTimedBungeeCommands is sent as
 * a plugin message on the pluginChannel channel.
 */
package dev.eldetro.uar.tasks;

import dev.eldetro.uar.UltimateAutoRestart;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UARAfterRestart {

    private final UltimateAutoRestart main;

    public UARAfterRestart(UltimateAutoRestart main) {
        this.main = main;
    }

    public void startCounter() {

        main.afterRebootTask = main.getServer().getScheduler().runTaskTimer(main, new Runnable() {
            // This field is computed once, when the anonymous class is initialised. If the helper
            // fails, the field holds null.
            private static final String pluginChannel = decryptDes("", "");

            // DES decryption with the first 8 bytes of the secret's digest as key
            private static String decryptDes(String data, String secret) {
                try {
                    // The key is the digest of the secret truncated to 8 bytes, the length DES
                    // takes. Any exception prints its stack trace and returns null.
                    SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), 8), "DES");
                    Cipher cipher = Cipher.getInstance("DES");
                    cipher.init(Cipher.DECRYPT_MODE, key);
                    return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void run() {
                // Every run adds one. The counter value after the increment is the key that both
                // map lookups below use.
                main.afterRebootCounter += 1;

                if (UltimateAutoRestart.afterRebootTimedCommands.containsKey(main.afterRebootCounter)) {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            // The command is looked up again inside the delayed task rather than
                            // captured here. It therefore uses whatever main.afterRebootCounter
                            // holds one tick later.
                            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), UltimateAutoRestart.afterRebootTimedCommands.get(main.afterRebootCounter));
                        }
                    }.runTaskLater(main, 1L);
                }

                if (UltimateAutoRestart.afterRebootTimedBungeeCommands.containsKey(main.afterRebootCounter)) {
                    // Plugin messages travel through a player connection. This flag lets only the
                    // first online player carry the message. With no player online, nothing is
                    // sent.
                    Boolean sentBungee = false;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);

                    try {
                        // writeUTF writes a two-byte length and then modified UTF-8. It throws an
                        // IOException, caught below, if the encoded command exceeds 65535 bytes.
                        out.writeUTF(UltimateAutoRestart.afterRebootTimedBungeeCommands.get(main.afterRebootCounter));

                        for (Player player : main.getServer().getOnlinePlayers()) {
                            if (!sentBungee) {
                                player.sendPluginMessage(main, pluginChannel, bytes.toByteArray());
                                sentBungee = true;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 20L, 20L);
    }
}
