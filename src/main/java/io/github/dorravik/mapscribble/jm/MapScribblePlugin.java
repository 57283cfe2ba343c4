package io.github.dorravik.mapscribble.jm;

import io.github.dorravik.mapscribble.MapScribble;
import io.github.dorravik.mapscribble.store.StoreSession;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;

/**
 * JourneyMap client plugin entry point, discovered through the {@code @JourneyMapPlugin}
 * annotation. JourneyMap calls {@link #initialize} with the live client API.
 */
@JourneyMapPlugin(apiVersion = "2.0.0")
public class MapScribblePlugin implements IClientPlugin {

    /** The client API passed at initialization. */
    private IClientAPI api;

    @Override
    public void initialize(IClientAPI api) {
        // Attach the store session to the API before the map handlers are registered.
        StoreSession.attach(api);
        this.api = api;
        // The version logged is the same constant as the annotation's apiVersion.
        MapScribble.LOGGER.info("MapScribble plugin initialize (JourneyMap API {})", "2.0.0");

        // Register the map event handlers that draw and capture memos.
        new ScribbleBridge(api, StoreSession::repository).register();
    }

    public String getModId() {
        return MapScribble.MOD_ID;
    }

}
