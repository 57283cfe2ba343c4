// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

/** English texts from every {@code assets/<ns>/lang/en_us.json} on the class path. */
public final class I18n {

    private static Map<String, String> texts;

    private I18n() {
    }

    /** The text for the key with {@code %s} arguments filled in; a missing key reads as itself. */
    public static String get(String key, Object... args) {
        String pattern = texts().get(key);
        if (pattern == null) {
            return key;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        try {
            return String.format(pattern, resolved);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private static synchronized Map<String, String> texts() {
        if (texts == null) {
            texts = new HashMap<>();
            try {
                for (URL root : Collections.list(I18n.class.getClassLoader().getResources("assets"))) {
                    if (!"file".equals(root.getProtocol())) {
                        continue;
                    }
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(
                                    Files.readString(lang, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                                texts.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("language files unreadable", e);
            }
        }
        return texts;
    }
}
