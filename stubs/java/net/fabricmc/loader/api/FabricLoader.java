// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The mod loader: game folders and the entrypoints named by each fabric.mod.json on the class path. */
public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Host: where the game runs. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    /** Creates the classes listed under {@code entrypoints.<key>} of every mod. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(key)) {
                        continue;
                    }
                    for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                        result.add(Class.forName(name.getAsString()).asSubclass(type).getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("entrypoint " + key + " could not be loaded", e);
        }
        return result;
    }
}
