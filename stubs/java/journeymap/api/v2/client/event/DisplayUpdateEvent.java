// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.event;

import journeymap.api.v2.client.fullscreen.UIState;

/** A map view was shown or changed. */
public final class DisplayUpdateEvent {

    public final UIState uiState;

    public DisplayUpdateEvent(UIState uiState) {
        this.uiState = uiState;
    }
}
