// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A registry entry's key; interned, so one key is always one object. */
public final class ResourceKey<T> {

    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();

    private final Identifier location;

    private ResourceKey(Identifier location) {
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(Identifier registry, Identifier location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registry + " / " + location,
                k -> new ResourceKey<>(location));
    }

    public Identifier identifier() {
        return location;
    }
}
