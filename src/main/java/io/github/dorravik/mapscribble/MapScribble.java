/*
 * Client entry point that registers the mod's key bindings when the client initializes, then logs
 * a confirmation through a logger named after the mod ID.
 */
package io.github.dorravik.mapscribble;

import io.github.dorravik.mapscribble.ui.ScribbleKeys;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client entry point: registers the key bindings. */
public final class MapScribble implements ClientModInitializer {

    /**
     * Also serves as the namespace for the mod's GUI texture identifiers.
     */
    public static final String MOD_ID = "mapscribble";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        ScribbleKeys.register();
        LOGGER.info("MapScribble initialized");
    }
}
