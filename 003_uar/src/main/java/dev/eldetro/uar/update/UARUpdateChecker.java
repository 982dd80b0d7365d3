/*
 * Asks a remote endpoint for a project's latest version string and compares it with the plugin's
 * own version. The constructor builds the check URL from a decoded prefix and the project id. It
 * seeds newVersion with the current version, so getLatestVersion returns the local version until
 * checkForUpdates succeeds. checkForUpdates keeps only the first response line and reports true on
 * any difference, older or newer. getResourceURL builds a second address from another decoded
 * prefix and the same id.
 */
package dev.eldetro.uar.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.plugin.java.JavaPlugin;

public class UARUpdateChecker {

    private JavaPlugin plugin;
    private URL checkURL;
    private String newVersion;
    private int project;



    public UARUpdateChecker(final JavaPlugin plugin, final int projectId) {
        this.plugin = plugin;
        this.newVersion = plugin.getDescription().getVersion();
        this.project = projectId;
        try {
            // On a malformed address the constructor returns early with checkURL left null, while
            // plugin, newVersion and project are already set.
            this.checkURL = new URL(String.valueOf(new StringBuilder(strings[1]).append(projectId)));
        } catch (MalformedURLException e) {
            return;
        }
    }

    public boolean checkForUpdates() throws Exception {
        // Connection and read errors are not caught here and reach the caller through the throws
        // clause.
        URLConnection con = this.checkURL.openConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
            // Only the first line is kept; an empty body makes readLine return null, which then
            // never equals the local version.
            this.newVersion = reader.readLine();
        }
        // Plain string equality, so "1.2" against "1.10" counts as an update, and so does a server
        // reporting an older version.
        return !plugin.getDescription().getVersion().equals(this.newVersion);
    }

    public JavaPlugin getPlugin() {
        return this.plugin;
    }

    public String getResourceURL() {
        // Built anew on each call from strings[2] followed by the project id.
        return String.valueOf(new StringBuilder(strings[2]).append(this.project));
    }

    public int getProjectID() {
        return this.project;
    }

    public String getLatestVersion() {
        return this.newVersion;
    }

    // Encoded strings, decoded once when the class loads.
    private static String[] strings;

    static {
        // Three slots: index 1 feeds the check URL in the constructor and index 2 the resource
        // URL.
        strings = new String[3];
        strings[0] = decryptAes("", "");
        strings[1] = decodeXor("", "");
        strings[2] = decryptDes("", "");
    }

    /**
     * Hashes passKey to form the key, decrypts the Base64-decoded data with the named algorithm
     * and returns UTF-8 text, or null after printing any error.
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
     * Like decryptAes but truncates the digest to 8 bytes for a DES key.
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
     * Base64-decodes the input, then XORs each char with the key repeated cyclically along the
     * text.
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
