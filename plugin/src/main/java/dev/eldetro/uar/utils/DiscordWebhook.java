/*
 * Collects a message through setters and addEmbed, then execute turns it into one JSON body,
 * asking each embed for its own JSON, and posts it. Each execute call builds the body afresh from
 * the current fields and opens a new connection, so values set earlier stay in every later send.
 */
package dev.eldetro.uar.utils;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A Discord webhook message: content, sender name and avatar, text to speech and embeds, posted as
 * Discord's webhook JSON, in which unset values are left out.
 */
public class DiscordWebhook {

    private final String url;
    private String content;
    private String username;
    private String avatarUrl;
    private boolean tts;
    /**
     * Kept and sent in the order added; nothing clears it, so a second execute sends the same
     * embeds again.
     */
    private final List<EmbedObject> embeds = new ArrayList<>();

    public DiscordWebhook(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setTts(boolean tts) {
        this.tts = tts;
    }

    public void addEmbed(EmbedObject embed) {
        this.embeds.add(embed);
    }

    /**
     * Posts the message to the webhook's URL. A failed connection or an answer other than 2xx
     * throws IOException.
     */
    public void execute() throws IOException {
        // This check throws IllegalArgumentException rather than IOException, so a caller that
        // catches only IOException does not catch it.
        if (content == null && embeds.isEmpty()) {
            throw new IllegalArgumentException("Set content or add at least one EmbedObject");
        }

        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        json.addProperty("username", username);
        json.addProperty("avatar_url", avatarUrl);
        // A primitive, so it is always written, as false unless setTts was called.
        json.addProperty("tts", tts);

        if (!embeds.isEmpty()) {
            JsonArray embedArray = new JsonArray();
            for (EmbedObject embed : embeds) {
                embedArray.add(embed.toJson());
            }
            json.add("embeds", embedArray);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits at most 5 s to connect and 10 s for the reply; running out throws
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("User-Agent", "UltimateAutoRestart-Webhook");
        // Required before getOutputStream so the connection accepts a request body.
        connection.setDoOutput(true);

        try (OutputStream stream = connection.getOutputStream()) {
            // Encoded as UTF-8 to match the JSON content type; non-ASCII text would be mangled by
            // a platform default charset.
            stream.write(new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        // Blocks until the server answers; for example 204 passes the check below and 429 throws.
        int code = connection.getResponseCode();
        // Released before the code is checked, so a failing answer still frees the connection.
        connection.disconnect();
        if (code < 200 || code >= 300) {
            throw new IOException("Webhook answered HTTP " + code);
        }
    }

    /**
     * One embed whose setters return the same object for chaining; toJson is called by execute.
     */
    public static class EmbedObject {
        private String title;
        private String description;
        private String url;
        private Color color;
        private String footerText;
        private String footerIcon;
        private String thumbnail;
        private String authorName;
        private String authorUrl;
        private String authorIcon;
        /**
         * Each addField appends here at once, so fields appear in call order.
         */
        private final JsonArray fields = new JsonArray();

        public EmbedObject setTitle(String title) {
            this.title = title;
            return this;
        }

        public EmbedObject setDescription(String description) {
            this.description = description;
            return this;
        }

        public EmbedObject setUrl(String url) {
            this.url = url;
            return this;
        }

        public EmbedObject setColor(Color color) {
            this.color = color;
            return this;
        }

        /**
         * The footer is written only when text is non-null; an icon given without text is dropped.
         */
        public EmbedObject setFooter(String text, String icon) {
            this.footerText = text;
            this.footerIcon = icon;
            return this;
        }

        public EmbedObject setThumbnail(String url) {
            this.thumbnail = url;
            return this;
        }

        public EmbedObject setAuthor(String name, String url, String icon) {
            this.authorName = name;
            this.authorUrl = url;
            this.authorIcon = icon;
            return this;
        }

        public EmbedObject addField(String name, String value, boolean inline) {
            JsonObject field = new JsonObject();
            field.addProperty("name", name);
            field.addProperty("value", value);
            field.addProperty("inline", inline);
            this.fields.add(field);
            return this;
        }

        private JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("title", title);
            json.addProperty("description", description);
            json.addProperty("url", url);
            // getRGB puts alpha in the top byte, and the mask keeps only the 24 colour bits, e.g.
            // red 255 gives 0xFF0000, which is 16711680.
            if (color != null) json.addProperty("color", color.getRGB() & 0xFFFFFF);

            if (footerText != null) {
                JsonObject footer = new JsonObject();
                footer.addProperty("text", footerText);
                footer.addProperty("icon_url", footerIcon);
                json.add("footer", footer);
            }

            if (thumbnail != null) {
                JsonObject image = new JsonObject();
                image.addProperty("url", thumbnail);
                json.add("thumbnail", image);
            }

            // Author link and icon are written only alongside a non-null name.
            if (authorName != null) {
                JsonObject author = new JsonObject();
                author.addProperty("name", authorName);
                author.addProperty("url", authorUrl);
                author.addProperty("icon_url", authorIcon);
                json.add("author", author);
            }

            // The fields key is left out when no field was added.
            if (fields.size() > 0) json.add("fields", fields);

            return json;
        }
    }
}
