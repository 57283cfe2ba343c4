package io.github.dorravik.mapscribble.compat;

import journeymap.api.v2.client.display.Overlay;
import journeymap.api.v2.common.Context;

/** Small JourneyMap API helpers kept in one place. */
public final class JmCompat {

    private JmCompat() {}

    /** Limits the overlay to the MiniMap. */
    public static void showOnMinimapOnly(Overlay overlay) {
        // Only the MiniMap context is passed, so the overlay is active in no other JourneyMap
        // view.
        overlay.setActiveUIs(Context.UI.Minimap);
    }
}
