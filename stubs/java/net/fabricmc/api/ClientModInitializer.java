// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.api;

/** A {@code client} entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
