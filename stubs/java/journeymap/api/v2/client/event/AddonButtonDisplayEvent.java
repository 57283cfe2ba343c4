// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.event;

import journeymap.api.v2.client.fullscreen.IFullscreen;
import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;

/** The fullscreen map builds its button bar; plug-ins may add buttons. */
public final class AddonButtonDisplayEvent {

    private final IFullscreen fullscreen;
    private final ThemeButtonDisplay display;

    public AddonButtonDisplayEvent(IFullscreen fullscreen, ThemeButtonDisplay display) {
        this.fullscreen = fullscreen;
        this.display = display;
    }

    public IFullscreen getFullscreen() {
        return fullscreen;
    }

    public ThemeButtonDisplay getThemeButtonDisplay() {
        return display;
    }
}
