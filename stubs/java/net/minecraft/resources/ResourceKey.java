// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A registry entry's key; interned, so one key is always one object. */
public final class ResourceKey<T> {

    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();

    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(Identifier registry, Identifier location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registry + " / " + location,
                k -> new ResourceKey<>(registry, location));
    }

    public Identifier identifier() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
