// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.common.event;

import journeymap.api.v2.client.event.AddonButtonDisplayEvent;
import journeymap.api.v2.client.event.FullscreenMapEvent;
import journeymap.api.v2.client.event.FullscreenRenderEvent;

public final class FullscreenEventRegistry {

    public static final RegistryEvent<FullscreenRenderEvent> FULLSCREEN_RENDER_EVENT = new RegistryEvent<>();
    public static final RegistryEvent<FullscreenMapEvent.ClickEvent> FULLSCREEN_MAP_CLICK_EVENT = new RegistryEvent<>();
    public static final RegistryEvent<FullscreenMapEvent.MouseDraggedEvent> FULLSCREEN_MAP_DRAG_EVENT = new RegistryEvent<>();
    public static final RegistryEvent<AddonButtonDisplayEvent> ADDON_BUTTON_DISPLAY_EVENT = new RegistryEvent<>();

    private FullscreenEventRegistry() {
    }
}
